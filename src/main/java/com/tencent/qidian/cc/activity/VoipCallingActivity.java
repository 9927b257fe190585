/*
 * Runs the screen for a VoIP call: creation reads mute and speaker flags from the intent, builds
 * the views, starts an outgoing call when no call id is known, and registers with the call manager
 * and an event-bus call-id listener. Call-state callbacks enable or disable the controls and
 * report the first C-side answer once. Mute and speaker taps flip shared flags and apply them to
 * VoIPCallHelper, while dialpad keys send the last typed digit through a replaceable DTMF
 * delegate. Stop saves the audio flags; destroy releases the delegate, wave animation and
 * listener.
 */
package com.tencent.qidian.cc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.av.ui.QavPanelSoundWaveView;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.aio.AIOUtils;
import com.tencent.mobileqq.hotpatch.NotVerifyClass;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.qidian.cc.CCReportBuilder;
import com.tencent.qidian.cc.QdCCUtils;
import com.tencent.qidian.cc.ronglian.VoIPCallHelper;
import com.tencent.qidian.cc.union.QidianCCCallManager$CallState;
import com.tencent.qidian.cc.union.QidianCCCallManager$CallType;
import com.tencent.qidian.cc.union.QidianCCHandler$LogReporter;
import com.tencent.qidian.log.QidianLog;
import com.tencent.qidian.login.LoginManager;
import com.tencent.qidian.utils.SimpleEventBus;
import com.tencent.qidian.utils.SimpleEventBus$OnEventListener;
import com.tencent.qidian.widget.dialpad.DialpadView;

import unnamed.VoipCallIdListener;
import unnamed.VoipDelayedCheckRunnable;
import unnamed.VoipDialpadToggleClickListener;
import unnamed.VoipDtmfSender;
import unnamed.VoipWarningDialogClickListener;

public class VoipCallingActivity extends BaseCallingActivity
{
  /**
   * Intent extra keys read in readIntentExtras; a missing key yields false.
   */
  public static final String PARAM_HAND_FREE = "param_hand_free";
  public static final String PARAM_MUTE_STATE = "param_mute_state";
  /**
   * Set near the end of doOnCreate; doOnBackPressed measures the back-press timeout from it.
   */
  private long createTimeMillis;
  Button handFreeButton;
  /**
   * Speaker flag: seeded from the intent extra, flipped by clicks, and saved to the call manager
   * on stop.
   */
  boolean handFree;
  EditText dtmfInput;
  QavPanelSoundWaveView soundWaveView;
  View dialpadPanel;
  DialpadView dialpadView;
  Button muteButton;
  /**
   * Mute flag: seeded from the intent extra, flipped by clicks, and saved to the call manager on
   * stop.
   */
  boolean muteState;
  Button showDialpadButton;
  public View dialpadToggleView;
  /**
   * Keeps the C-side answer report in updateControlButtons to at most one per activity instance.
   */
  boolean answerReported;
  /**
   * Null before doOnCreate sets it and after doOnDestroy clears it; sendDtmfInput then sends
   * nothing.
   */
  VoipCallingActivity$OnSendDTMFDelegate dtmfDelegate;
  /**
   * Non-null only while registered with the event bus, so registration happens once and destroy
   * can tell whether to unregister.
   */
  private SimpleEventBus$OnEventListener callIdListener;
  /**
   * Shared 5000 ms limit: the delay of the check posted on resume, and the minimum age before a
   * back press without a call id can hang up.
   */
  private final int timeoutMillis = 5000;

  public VoipCallingActivity()
  {
    boolean doVerifyClass = NotVerifyClass.DO_VERIFY_CLASS;
  }

  /**
   * Static entry that lets code outside the class run the private tryHangUp; returns whether
   * cancellation finished at once.
   */
  public static boolean requestHangUp(VoipCallingActivity activity)
  {
    return activity.tryHangUp();
  }

  protected void doOnNewIntent(Intent paramIntent)
  {
    super.doOnNewIntent(paramIntent);
    QidianLog.d("CCModule", 1, "[VoipCallingActivity]doOnNewIntent");
    // An intent without the extra keeps the call id already known.
    String newCallId = paramIntent.getStringExtra("com.ccp.phone.callId");
    if (TextUtils.isEmpty(newCallId))
    {
      QidianLog.e("CCModule", 1, "[VoipCallingActivity]doOnNewIntent: call id is null");
      return;
    }
    // A later intent replaces the call id that doOnBackPressed and initViews read.
    callId = newCallId;
    if (QidianLog.isColorLevel()) {
      QidianLog.d("CCModule", 1, "[VoipCallingActivity]doOnNewIntent: callId = " + callId);
    }
  }

  protected boolean doOnCreate(Bundle paramBundle)
  {
    super.doOnCreate(paramBundle);
    QidianLog.d("CCModule", 1, "[VoipCallingActivity]doOnCreate");
    setContentView(R.layout.qidian_voip_calling);
    // Extras must be read before initViews, which applies muteState and handFree to the buttons
    // and to VoIPCallHelper.
    readIntentExtras();
    initViews();
    // Only an outgoing call with no call id yet starts a call here; an incoming or already
    // identified call goes straight to setup. Both early returns leave the activity finishing.
    if ((TextUtils.isEmpty(callId)) && (isOutgoingCall())) {
      if (TextUtils.isEmpty(phoneNumber))
      {
        QidianLog.e("CCModule", 1, getLogPrefix() + "doOnCreate: no phone number");
        finish();
        return false;
      }
      else if (!startVoipCall())
      {
        return false;
      }
    }
    // The delegate is installed on every path that reaches here, so dialpad keys can send from the
    // start.
    setDtmfDelegate(new VoipDtmfSender(this));
    // The warning appears only when the manager is not connected and the environment check also
    // fails.
    if ((!callManager.isConnected()) && (!QdCCUtils.isCallEnvironmentReady())) {
      showWarningDialog();
    }
    // Registration comes last, so the early returns above leave no callback, timestamp or listener
    // behind.
    callManager.registerCallback(this);
    this.createTimeMillis = System.currentTimeMillis();
    registerCallIdListener();
    return true;
  }

  private void registerCallIdListener()
  {
    // The guard keeps a second call from registering a duplicate listener.
    if (this.callIdListener == null)
    {
      this.callIdListener = new VoipCallIdListener(this);
      SimpleEventBus.getInstance().register("QD_CC_on_get_callId", this.callIdListener);
    }
  }

  protected void doOnResume()
  {
    super.doOnResume();
    // Every resume posts a new delayed check, so repeated resumes queue several checks.
    scheduleDelayedCheck();
  }

  private void scheduleDelayedCheck()
  {
    this.uiHandler.postDelayed(new VoipDelayedCheckRunnable(this), this.timeoutMillis);
  }

  private void showWarningDialog()
  {
    String str = getResources().getString(R.string.voip_warning_not_connected);
    // The positive button's listener receives this activity.
    DialogUtil.createDialog(this, 230).setMessage(str).setPositiveButton(getResources().getString(R.string.voip_warning_ok), new VoipWarningDialogClickListener(this)).show();
  }

  @Override
  void readIntentExtras()
  {
    // The base reads its own extras first; without a bundle both flags keep false.
    super.readIntentExtras();
    Bundle localBundle = getIntent().getExtras();
    if (localBundle != null)
    {
      this.muteState = localBundle.getBoolean(PARAM_MUTE_STATE);
      this.handFree = localBundle.getBoolean(PARAM_HAND_FREE);
    }
  }

  @Override
  public void onCallStateChanged(QidianCCCallManager$CallState paramCallState, String paramString)
  {
    // Base handling runs before the controls are refreshed for the new state.
    super.onCallStateChanged(paramCallState, paramString);
    updateControlButtons(paramCallState);
  }

  @Override
  protected void reportCallStat()
  {
    // Reports with result 2, where the first C-side answer reports result 1; both use entry 1 and
    // the inherited reportOpName.
    long uin = LoginManager.getInstance(this.app).getUin();
    CCReportBuilder.of(this.app).setEventCode(reportOpName).setEventName(reportOpName).setEntry(1).setResult(2).setUin(uin).setCount(1).report();
  }

  private void updateControlButtons(QidianCCCallManager$CallState paramCallState)
  {
    // Example: B_ANSWERED enables speaker and dialpad toggle, keeps mute and show-dialpad
    // disabled, and shows the timer; C_ANSWERED enables all four; any other state disables all
    // four and hides the timer with GONE.
    boolean bAnswered = paramCallState == QidianCCCallManager$CallState.CALL_STATUS_B_ANSWERED;
    boolean cAnswered = paramCallState == QidianCCCallManager$CallState.CALL_STATUS_C_ANSWERED;
    if (QidianLog.isColorLevel()) {
      QidianLog.d("CCModule", 1, getLogPrefix() + "updateControlButton: bAnswered = " + bAnswered + ", cAnswered = " + cAnswered);
    }
    // The flag is set after reporting, so later C_ANSWERED callbacks skip the report.
    if ((cAnswered) && (!this.answerReported))
    {
      long uin = LoginManager.getInstance(this.app).getUin();
      CCReportBuilder.of(this.app).setEventCode(reportOpName).setEventName(reportOpName).setEntry(1).setResult(1).setUin(uin).setCount(1).report();
      this.answerReported = true;
    }
    boolean answered = (bAnswered) || (cAnswered);
    this.handFreeButton.setEnabled(answered);
    this.muteButton.setEnabled(cAnswered);
    this.showDialpadButton.setEnabled(cAnswered);
    this.dialpadToggleView.setEnabled(answered);
    this.callTimeView.setVisibility(answered ? View.VISIBLE : View.GONE);
  }

  public boolean startVoipCall()
  {
    // Failure finishes the activity and returns false, which doOnCreate passes on; success records
    // the call as VOIP with the dialled number as callee.
    if (!this.voipCaller.makeVoipCall(phoneNumber, null, this.peerName, this.peerUin, this.callExtra))
    {
      finish();
      return false;
    }
    callManager.setCallInfo(QidianCCCallManager$CallType.CALL_TYPE_VOIP, null, phoneNumber);
    callManager.setCalleeNumber(phoneNumber);
    return true;
  }

  public void doOnBackPressed()
  {
    // Once a call id exists, back behaves as in the base class.
    if (!TextUtils.isEmpty(callId))
    {
      super.doOnBackPressed();
      return;
    }
    // Without a call id, a back press within 5000 ms of creation does nothing; after that it tries
    // to hang up and leaves only if cancellation finished at once. Example: pressed at 3 s,
    // ignored; pressed at 6 s, tryHangUp runs.
    if (System.currentTimeMillis() - this.createTimeMillis > this.timeoutMillis)
    {
      if (tryHangUp()) {
        super.doOnBackPressed();
      }
      QidianLog.d("CCModule", 1, "[VoipCallingActivity][VoipEventTracker]doOnBackPressed: vetCallId is null");
      return;
    }
  }

  protected void doOnStop()
  {
    super.doOnStop();
    // Hands the current flags to the call manager each time the screen stops.
    callManager.saveAudioState(this.muteState, this.handFree);
  }

  protected void doOnDestroy()
  {
    super.doOnDestroy();
    // Clearing the delegate makes later key taps send nothing.
    setDtmfDelegate(null);
    if (this.soundWaveView != null) {
      this.soundWaveView.stopAnimation();
    }
    if (this.callIdListener != null)
    {
      SimpleEventBus.getInstance().unregister("QD_CC_on_get_callId", this.callIdListener);
      // Null lets registerCallIdListener register again if it is called later.
      this.callIdListener = null;
    }
  }

  @Override
  void initViews()
  {
    // Base views are set up first; the lines after use the inherited callTimeView.
    super.initViews();
    // An invisible timer keeps its space in the layout until a call id exists.
    this.callTimeView.setVisibility(TextUtils.isEmpty(callId) ? View.INVISIBLE : View.VISIBLE);
    initSoundWaveView();
    this.handFreeButton = ((Button)findViewById(R.id.hand_free));
    this.handFreeButton.setSelected(this.handFree);
    this.handFreeButton.setOnClickListener(this);
    // Applies the starting flags to the audio path so the selected buttons match what the call
    // does.
    VoIPCallHelper.setLoudSpeaker(this.handFree);
    this.muteButton = ((Button)findViewById(R.id.mute));
    this.muteButton.setSelected(this.muteState);
    this.muteButton.setOnClickListener(this);
    VoIPCallHelper.setMute(this.muteState);
    this.showDialpadButton = ((Button)findViewById(R.id.show_dialpad));
    this.showDialpadButton.setOnClickListener(this);
    this.dialpadView = ((DialpadView)findViewById(R.id.dialpad));
    this.dialpadView.setTheme(0);
    this.dialpadView.setCanDigitsBeEdited(false);
    this.dialpadView.setExpanded(false);
    this.dtmfInput = ((EditText)findViewById(R.id.digits));
    this.dialpadToggleView = findViewById(R.id.dialpad_toggle);
    // The toggle starts enabled only with a call id; updateControlButtons later sets it from the
    // answer state.
    this.dialpadToggleView.setEnabled(!TextUtils.isEmpty(callId));
    this.dialpadToggleView.setBackgroundResource(R.drawable.voip_dialpad_toggle_bg);
    this.dialpadToggleView.setOnClickListener(new VoipDialpadToggleClickListener(this));
    // Sizes are given in dp and converted for the screen density before the margins and height are
    // set.
    LinearLayout.LayoutParams digitsRowParams = (LinearLayout.LayoutParams)findViewById(R.id.digits_row).getLayoutParams();
    int horizontalMargin = AIOUtils.dpToPx(30.0F, getResources());
    digitsRowParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
    digitsRowParams.height = AIOUtils.dpToPx(65.0F, getResources());
    findViewById(R.id.digits_row).setLayoutParams(digitsRowParams);
    LinearLayout.LayoutParams keysParams = (LinearLayout.LayoutParams)findViewById(R.id.keys).getLayoutParams();
    int margin = AIOUtils.dpToPx(35.0F, getResources());
    keysParams.setMargins(margin, margin, margin, margin);
    findViewById(R.id.keys).setLayoutParams(keysParams);
    LinearLayout.LayoutParams digitsParams = (LinearLayout.LayoutParams)this.dtmfInput.getLayoutParams();
    // This padding is in raw pixels, unlike the dp margins above.
    this.dtmfInput.setPadding(0, 10, 0, 0);
    this.dtmfInput.setLayoutParams(digitsParams);
    this.dialpadPanel = findViewById(R.id.dialpad_panel);
    // A click on the panel closes the dialpad through onClick.
    this.dialpadPanel.setOnClickListener(this);
    // Every key, including star and pound, routes to onClick, which sends through sendDtmfInput.
    findViewById(R.id.key_star).setOnClickListener(this);
    findViewById(R.id.key_9).setOnClickListener(this);
    findViewById(R.id.key_1).setOnClickListener(this);
    findViewById(R.id.key_2).setOnClickListener(this);
    findViewById(R.id.key_3).setOnClickListener(this);
    findViewById(R.id.key_4).setOnClickListener(this);
    findViewById(R.id.key_5).setOnClickListener(this);
    findViewById(R.id.key_6).setOnClickListener(this);
    findViewById(R.id.key_7).setOnClickListener(this);
    findViewById(R.id.key_8).setOnClickListener(this);
    findViewById(R.id.key_0).setOnClickListener(this);
    findViewById(R.id.key_pound).setOnClickListener(this);
  }

  private boolean tryHangUp()
  {
    QidianCCHandler$LogReporter.create(9, "[Voip]开始挂断电话").report();
    // True means cancellation finished at once; false means it is still pending, and
    // doOnBackPressed then keeps the screen open.
    if (this.callManager.cancelVoip()) {
      return true;
    }
    QdCCUtils.log("onCanCelVoip unDone, waiting at most 5s");
    return false;
  }

  private void initSoundWaveView()
  {
    // The wave view is created in code, pinned to the top of its container at the
    // sound_wave_height dimension, and starts animating right away.
    this.soundWaveView = new QavPanelSoundWaveView(this);
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.sound_wave_height));
    localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    this.soundWaveView.setLayoutParams(localLayoutParams);
    this.soundWaveView.setWaveEnabled(true);
    ((RelativeLayout)findViewById(R.id.sound_wave_container)).addView(this.soundWaveView);
    this.soundWaveView.startAnimation();
  }

  private void showDialpad()
  {
    // Dialpad and call controls swap visibility; the wave animation pauses while the dialpad is
    // open and resumes when it closes.
    this.dialpadView.setExpanded(true);
    this.dialpadPanel.setVisibility(View.VISIBLE);
    this.dtmfInput.setVisibility(View.VISIBLE);
    this.soundWaveView.stopAnimation();
    findViewById(R.id.call_controls).setVisibility(View.GONE);
  }

  private void hideDialpad()
  {
    this.dialpadView.setExpanded(false);
    this.dialpadPanel.setVisibility(View.GONE);
    this.dtmfInput.setVisibility(View.GONE);
    this.soundWaveView.startAnimation();
    findViewById(R.id.call_controls).setVisibility(View.VISIBLE);
  }

  public void setDtmfDelegate(VoipCallingActivity$OnSendDTMFDelegate paramOnSendDTMFDelegate)
  {
    this.dtmfDelegate = paramOnSendDTMFDelegate;
  }

  void sendDtmfInput()
  {
    // Sends only the last character of the digits field, so each key tap sends one tone; an empty
    // field or null delegate sends nothing. Example: field text 12# sends '#'.
    if (this.dtmfDelegate != null)
    {
      String str = this.dtmfInput.getText().toString();
      if (!TextUtils.isEmpty(str)) {
        this.dtmfDelegate.sendDtmf(str.charAt(str.length() - 1));
      }
    }
  }

  public void onClick(View paramView)
  {
    // The uin is fetched on every click, including ids no case handles.
    super.onClick(paramView);
    long uin = LoginManager.getInstance(this.app).getUin();
    switch (paramView.getId())
    {
    default: 
      return;
    case R.id.mute: 
      // Flips the flag, mirrors it in the button's selected state, logs code 7 for mute or 8 for
      // unmute, then applies it to the audio path.
      this.muteState = !this.muteState;
      this.muteButton.setSelected(this.muteState);
      String str = this.muteState ? "[Voip]静音" : "[Voip]非静音";
      QidianCCHandler$LogReporter.create(this.muteState ? 7 : 8, str).report();
      VoIPCallHelper.setMute(this.muteState);
      CCReportBuilder.of(this.app).setEventCode("0X800846E").setEventName("0X800846E").setUin(uin).setCount(1).report();
      return;
    case R.id.hand_free: 
      // Reported on each tap; the flag then flips and the button and loudspeaker follow it.
      CCReportBuilder.of(this.app).setEventCode("0X800846F").setEventName("0X800846F").setUin(uin).setCount(1).report();
      this.handFree = !this.handFree;
      this.handFreeButton.setSelected(this.handFree);
      VoIPCallHelper.setLoudSpeaker(this.handFree);
      return;
    case R.id.show_dialpad: 
      showDialpad();
      return;
    case R.id.dialpad_panel: 
      hideDialpad();
      return;
    // All twelve keys share one path; the digit sent is read from the field, not from the key id.
    case R.id.key_star: 
      sendDtmfInput();
      return;
    case R.id.key_9: 
      sendDtmfInput();
      return;
    case R.id.key_1: 
      sendDtmfInput();
      return;
    case R.id.key_2: 
      sendDtmfInput();
      return;
    case R.id.key_3: 
      sendDtmfInput();
      return;
    case R.id.key_4: 
      sendDtmfInput();
      return;
    case R.id.key_5: 
      sendDtmfInput();
      return;
    case R.id.key_6: 
      sendDtmfInput();
      return;
    case R.id.key_7: 
      sendDtmfInput();
      return;
    case R.id.key_8: 
      sendDtmfInput();
      return;
    case R.id.key_0: 
      sendDtmfInput();
      return;
    case R.id.key_pound: 
      sendDtmfInput();
      return;
    }
  }
}
