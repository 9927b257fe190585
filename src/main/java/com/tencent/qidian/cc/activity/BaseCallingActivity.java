/*
 * Shared base for call screens: doOnCreate fetches the call manager, and subclasses read the
 * intent with readIntentExtras, build views with initViews and place calls through VoipCaller. The
 * manager reports state changes back through onCallStateChanged. That method starts the
 * once-a-second clock on the first state that is not a release and closes the screen on release.
 * Hang-up and destroy both stop the clock, and destroy also unregisters from the manager so it no
 * longer calls this screen.
 */
package com.tencent.qidian.cc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.hotpatch.NotVerifyClass;
import com.tencent.qidian.cc.ronglian.VoIPCallHelper;
import com.tencent.qidian.cc.union.QidianCCCallManager;
import com.tencent.qidian.cc.union.QidianCCCallManager$CallState;
import com.tencent.qidian.log.QidianLog;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

/**
 * A call's screen: the peer, the call's time once answered, and hang-up. An outgoing call carries
 * param_outgoing and param_phone_number; an incoming one the SDK's call id and caller.
 */
public abstract class BaseCallingActivity
  extends IphoneTitleBarActivity
  implements View.OnClickListener
{
  /**
   * Reads the marker when the class loads; the local is never used afterwards.
   */
  static
  {
    // hotpatch class-verification hook
    boolean verifyClass = NotVerifyClass.DO_VERIFY_CLASS;
  }
  
  public String callId;
  String phoneNumber;
  String peerName;
  long peerUin;
  String callExtra;
  boolean outgoing;
  String reportOpName = "ccCallOut";
  QidianCCCallManager callManager;
  /**
   * Bound to the main looper, so the timer's view updates run on the UI thread whichever thread
   * posts them.
   */
  Handler uiHandler = new Handler(Looper.getMainLooper());
  TextView callTimeView;
  VoipCaller voipCaller = new VoipCaller();
  long answerTime;
  boolean customerAnswered;
  /**
   * Reposts itself every second until removed; for example, 75 s after answerTime it shows 01:15,
   * and minutes are not capped, so 6000 s shows 100:00.
   */
  private final Runnable callTimer = new Runnable()
  {
    public void run()
    {
      long l = (System.currentTimeMillis() - BaseCallingActivity.this.answerTime) / 1000L;
      BaseCallingActivity.this.callTimeView.setText(String.format("%02d:%02d", l / 60L, l % 60L));
      BaseCallingActivity.this.uiHandler.postDelayed(this, 1000L);
    }
  };
  
  /* Places the call through the SDK and keeps its id for hang-up. */
  class VoipCaller
  {
    /**
     * Only the number reaches makeCall; name, uin and extra are logged. A null or empty id from
     * makeCall means no call was placed.
     */
    boolean makeVoipCall(String paramNumber, String paramCallId, String paramName, long paramUin, String paramExtra)
    {
      QidianLog.d("CCModule", 1, getLogPrefix() + "makeVoipCall: " + paramName + ", " + paramUin + ", " + paramExtra);
      String str = VoIPCallHelper.makeCall(ECVoIPCallManager.CallType.VOICE, paramNumber);
      // Stored even when empty, replacing any earlier id, because cancelVoip releases whatever is
      // kept here.
      BaseCallingActivity.this.callManager.sdkCallId = str;
      return !TextUtils.isEmpty(str);
    }
  }
  
  @Override
  protected boolean doOnCreate(Bundle paramBundle)
  {
    this.callManager = ((QidianCCCallManager)this.app.getManager(197));
    return true;
  }
  
  void readIntentExtras()
  {
    Intent localIntent = getIntent();
    // An incoming call's id and caller arrive under the SDK's keys; an outgoing call carries
    // param_phone_number, which wins when both are present.
    this.callId = localIntent.getStringExtra("com.ccp.phone.callId");
    this.phoneNumber = localIntent.getStringExtra("param_phone_number");
    if (this.phoneNumber == null) {
      this.phoneNumber = localIntent.getStringExtra("com.ccp.phone.caller");
    }
    this.peerName = localIntent.getStringExtra("param_peer_name");
    // 0 when the peer's uin is not given.
    this.peerUin = localIntent.getLongExtra("param_peer_uin", 0L);
    this.callExtra = localIntent.getStringExtra("param_call_extra");
    this.outgoing = localIntent.getBooleanExtra("param_outgoing", false);
  }
  
  void initViews()
  {
    this.callTimeView = ((TextView)findViewById(R.id.voip_call_time));
    ((TextView)findViewById(R.id.voip_peer)).setText(TextUtils.isEmpty(this.peerName) ? this.phoneNumber : this.peerName);
    findViewById(R.id.voip_hang_up).setOnClickListener(this);
  }
  
  public boolean isOutgoingCall()
  {
    return this.outgoing;
  }
  
  String getLogPrefix()
  {
    // For example, "[VoipCallingActivity]" for that subclass.
    return "[" + getClass().getSimpleName() + "]";
  }
  
  /* The first answer starts the call's clock; a release stops it, reports an unanswered call and closes. */
  public void onCallStateChanged(QidianCCCallManager$CallState paramCallState, String paramString)
  {
    // An empty id keeps the one already known.
    if (!TextUtils.isEmpty(paramString)) {
      this.callId = paramString;
    }
    if (paramCallState == QidianCCCallManager$CallState.CALL_STATUS_RELEASED)
    {
      // The clock is stopped before the report and finish(), so no tick touches a closing screen.
      this.uiHandler.removeCallbacks(this.callTimer);
      if (!this.customerAnswered) {
        reportCallStat();
      }
      finish();
      return;
    }
    // Uses |= so the flag stays set once on; a later B_ANSWERED cannot clear an earlier C answer.
    this.customerAnswered |= paramCallState == QidianCCCallManager$CallState.CALL_STATUS_C_ANSWERED;
    // answerTime 0 means the clock has not started; the first non-release state starts it,
    // B_ANSWERED as well as C_ANSWERED, and later updates never restart it.
    if (this.answerTime == 0L)
    {
      this.answerTime = System.currentTimeMillis();
      this.uiHandler.post(this.callTimer);
    }
  }
  
  protected abstract void reportCallStat();
  
  public void onClick(View paramView)
  {
    if (paramView.getId() == R.id.voip_hang_up)
    {
      // Releases through the manager, then closes the screen whether or not any call id was known.
      this.callManager.cancelVoip();
      finish();
    }
  }
  
  @Override
  protected void doOnDestroy()
  {
    // Removing the timer here also covers screens closed without a release, such as after hang-up;
    // unregistering takes effect only if this screen is still the manager's callback.
    this.uiHandler.removeCallbacks(this.callTimer);
    this.callManager.unregisterCallback(this);
  }
}
