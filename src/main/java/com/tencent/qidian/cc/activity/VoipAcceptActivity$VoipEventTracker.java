/*
 * Follows one incoming VoIP call from accept to release. The constructor fetches the call managers
 * and registers a receiver for phone-state and outgoing-call broadcasts. start() installs this
 * object as the VoIP call event listener and subscribes to the event bus, then either refuses or
 * accepts the call. The callbacks update call state in the call manager and send statistics
 * reports. onCallReleased ends by calling destroy(), which removes the listener, the bus
 * subscription and the receiver, so construction must come first and start before any callbacks.
 */
package com.tencent.qidian.cc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.hotpatch.NotVerifyClass;
import com.tencent.qidian.cc.CCReportBuilder;
import com.tencent.qidian.cc.QdCCUtils;
import com.tencent.qidian.cc.ronglian.PhoneStateBroadcastReceiver;
import com.tencent.qidian.cc.ronglian.VoIPCallHelper;
import com.tencent.qidian.cc.ronglian.VoIPCallHelper$OnCallEventNotifyListener;
import com.tencent.qidian.cc.union.QidianCCCallManager;
import com.tencent.qidian.cc.union.QidianCCCallManager$CallType;
import com.tencent.qidian.cc.union.QidianCCHandler$LogReporter;
import com.tencent.qidian.cc.union.QidianCCManager;
import com.tencent.qidian.log.QidianLog;
import com.tencent.qidian.login.LoginManager;
import com.tencent.qidian.utils.SimpleEventBus;
import com.tencent.qidian.utils.SimpleEventBus$OnEventListener;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.VideoRatio;

import unnamed.CallStateListener;

public final class VoipAcceptActivity$VoipEventTracker
  implements VoIPCallHelper$OnCallEventNotifyListener
{
  QQAppInterface app;
  QidianCCManager ccManager;
  public QidianCCCallManager callManager;
  /**
   * Overwritten in onCallAnswered with the id that the callback supplies.
   */
  String callId;
  String callerNumber;
  /**
   * A single instance per tracker, registered on the event bus in start.
   */
  private final SimpleEventBus$OnEventListener stateListener = new CallStateListener(this);
  /**
   * Kept so destroy can unregister the same receiver instance that the constructor registered.
   */
  private BroadcastReceiver phoneStateReceiver;
  
  public VoipAcceptActivity$VoipEventTracker(QQAppInterface app, String callId, String callerNumber)
  {
    // hotpatch class verification marker
    boolean doVerifyClass = NotVerifyClass.DO_VERIFY_CLASS;
    this.app = app;
    this.callId = callId;
    this.callerNumber = callerNumber;
    this.callManager = ((QidianCCCallManager)this.app.getManager(197));
    this.ccManager = ((QidianCCManager)this.app.getManager(196));
    Context context = BaseApplicationImpl.getContext();
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.PHONE_STATE");
    filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
    this.phoneStateReceiver = new PhoneStateBroadcastReceiver();
    // Registered on the application context, not on an activity, so it stays registered after the
    // activity finishes until destroy runs.
    context.registerReceiver(this.phoneStateReceiver, filter);
  }
  
  public void destroy()
  {
    QidianLog.d("CCModule", 1, "[VoipCallingActivity][VoipEventTracker]onDestroy ----");
    // Passing null clears the listener that start installed through the same static setter.
    VoIPCallHelper.setCallEventListener(null);
    // Unregistration is by event key only; no listener is passed.
    SimpleEventBus.getInstance().unregister("on_call_state_changed");
    BaseApplicationImpl.getContext().unregisterReceiver(this.phoneStateReceiver);
  }
  
  public void start()
  {
    QidianLog.d("CCModule", 1, "[VoipCallingActivity][VoipEventTracker]start ----");
    VoIPCallHelper.setCallEventListener(this);
    SimpleEventBus.getInstance().register("on_call_state_changed", this.stateListener);
    // The preference defaults to true. The call is refused only when the manager reports no call
    // available and this flag is true. When the flag is false, the call is accepted even if it is
    // unavailable.
    boolean validateRetCode = ((QQAppInterface)BaseApplicationImpl.getApplication().getRuntime()).getPreferences().getBoolean("is_cop_validate_svr_ret_code", true);
    if ((!this.ccManager.isCallAvailable()) && (validateRetCode))
    {
      this.callManager.refuseCall();
    }
    else
    {
      QidianCCHandler$LogReporter.create(3, "[Voip]呼叫来电").report();
      String sessionId = this.callManager.getCallSessionId();
      // beginCall runs before acceptCall, so the call is recorded in the manager, with its session
      // id and caller, before the accept request is made.
      this.callManager.beginCall(QidianCCCallManager$CallType.CALL_TYPE_VOIP, this.callId, sessionId, this.callerNumber);
      VoIPCallHelper.acceptCall(this.callId);
      QidianCCHandler$LogReporter.create(4, "[Voip]AcceptCall开始").report();
    }
  }
  
  @Override
  public void onCallAlerting(String callId)
  {
    QdCCUtils.log("CCModule", "[VoipCallingActivity][VoipEventTracker]onCallAlerting");
  }
  
  @Override
  public void onCallAnswered(String callId)
  {
    this.callId = callId;
    QdCCUtils.log("CCModule", "[VoipCallingActivity][VoipEventTracker]onCallAnswered");
    QidianCCHandler$LogReporter.create(5, "[Voip]AcceptCall结束").report();
    QidianCCHandler$LogReporter.create(6, "[Voip]B侧接听电话").report();
    // The state code depends on the configured mode: mode 0 sets 5, and any other mode sets 2.
    if (this.ccManager.callConfig.mode == 0) {
      this.callManager.updateCallState(callId, 5);
    } else {
      this.callManager.updateCallState(callId, 2);
    }
    long companyUin = LoginManager.getInstance(this.app).getCompanyUin();
    // Time since the incoming call was recorded. A negative result, when incomingTime is later
    // than now, is reported as 0.
    long elapsed = System.currentTimeMillis() - this.ccManager.callInfo.incomingTime;
    long duration = elapsed;
    if (elapsed < 0L) {
      duration = 0L;
    }
    CCReportBuilder.of(this.app).setEventCode("0X80084BF").setEventName("ccCallIncoming")
        .setUin(LoginManager.getInstance(this.app).getLoginUin()).setEntry(1).setResult(0)
        .setElapsed(duration).setExtra1("").setExtra2("")
        .setCompanyUin(companyUin).report();
  }
  
  @Override
  public void onCallProceeding(String callId)
  {
    QidianLog.d("CCModule", 1, "[VoipCallingActivity][VoipEventTracker]onCallProceeding");
  }
  
  @Override
  public void onCallReleased(String callId)
  {
    QidianCCHandler$LogReporter.create(10, "[Voip]结束挂断电话").report();
    QdCCUtils.log("CCModule", "[VoipCallingActivity][VoipEventTracker]onCallReleased");
    // A report is sent only when a start time is set. Zeroing it afterwards means a repeated
    // release does not report the same call again.
    if (this.callManager.callStartTime != 0L)
    {
      CCReportBuilder.of(this.app).setEventCode("0X80084BF").setEventName("ccCallReleased")
          .setUin(LoginManager.getInstance(this.app).getLoginUin()).setEntry(1).setResult(0)
          .setElapsed(System.currentTimeMillis() - this.callManager.callStartTime).setExtra1("").setExtra2("")
          .setCompanyUin(LoginManager.getInstance(this.app).getCompanyUin()).report();
      this.callManager.callStartTime = 0L;
    }
    // Sets state 6 and then tears down every registration, so no further events reach this
    // tracker.
    this.callManager.updateCallState(callId, 6);
    destroy();
  }
  
  /**
   * The remaining callbacks only log; they change no call state.
   */
  @Override
  public void onMakeCallFailed(String callId, int reason)
  {
    QidianLog.d("CCModule", 1, "[VoipCallingActivity][VoipEventTracker]onMakeCallFailed, callId = " + callId + ", reason = " + reason);
  }
  
  @Override
  public void onMakeCallback(ECError error, String caller, String called)
  {
    QidianLog.d("CCModule", 1, "[VoIPCallService][VoipEventTracker]onMakeCallback: arg0 = " + error + ", arg1 = " + caller + ", arg2 = " + called);
  }
  
  @Override
  public void onVideoRatioChanged(VideoRatio videoRatio)
  {
    QidianLog.d("CCModule", 1, "[VoipCallingActivity][VoipEventTracker]onVideoRatioChanged: port = " + videoRatio.getPort() + ", ip = " + videoRatio.getIp() + ", callId = " + videoRatio.getCallId() + ", account = " + videoRatio.getAccount() + ",height = " + videoRatio.getHeight() + ",width = " + videoRatio.getWidth() + ",type = " + videoRatio.getType());
  }
}
