/*
 * One instance per runtime tracks the current call. beginCall records a new call and resets its
 * state. updateCallState maps status codes to states and passes each one to the event bus and the
 * registered calling screen. cancelVoip releases the call by whichever ids are known. An id posted
 * on QD_CC_on_get_callId is kept for refuseCall. Only one calling screen is registered at a time,
 * and unregistering is ignored unless it names that screen.
 */
package com.tencent.qidian.cc.union;

import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.hotpatch.NotVerifyClass;
import com.tencent.qidian.cc.activity.BaseCallingActivity;
import com.tencent.qidian.cc.ronglian.VoIPCallHelper;
import com.tencent.qidian.utils.SimpleEventBus;

import java.util.UUID;

/**
 * Keeps the call that is on: its ids, numbers, state and audio toggles. Each state update is posted as
 * "on_call_state_changed" and handed to the calling screen.
 */
public class QidianCCCallManager
{
  QQAppInterface app;
  public long callStartTime;
  public String sdkCallId;
  QidianCCCallManager$CallType callType;
  QidianCCCallManager$CallState callState;
  String callId;
  String sessionId;
  String peerNumber;
  String calleeNumber;
  String incomingCallId;
  boolean muteState;
  boolean handFree;
  private BaseCallingActivity callback;
  private VoipStatisticReport statisticReport;
  
  public QidianCCCallManager(QQAppInterface paramQQAppInterface)
  {
    // hotpatch class-verification hook
    boolean verifyClass = NotVerifyClass.DO_VERIFY_CLASS;
    this.app = paramQQAppInterface;
    // The bus handler keeps the latest posted id, replacing any earlier one, so refuseCall rejects
    // the newest incoming call.
    SimpleEventBus.getInstance().register("QD_CC_on_get_callId", (event, data) -> this.incomingCallId = (String)data);
  }
  
  public String getCallSessionId()
  {
    // A fresh random UUID on every call; nothing is kept, so two calls give two different ids.
    return UUID.randomUUID().toString();
  }
  
  /**
   * A call that a calling screen placed keeps the number it dialled and the id that makeCall returned. Any other
   * call has its caller, paramString3, for peer, and the SDK knows it by its own id.
   */
  public void beginCall(QidianCCCallManager$CallType paramCallType, String paramString1, String paramString2, String paramString3)
  {
    this.callType = paramCallType;
    this.callId = paramString1;
    this.sessionId = paramString2;
    // Clears the previous call's state so it is not carried into this call.
    this.callState = null;
    ((QidianCCManager)this.app.getManager(196)).callInfo.incomingTime = System.currentTimeMillis();
    // With no screen registered, the call is treated as not placed by a screen, so the peer number
    // and SDK id are replaced.
    if ((this.callback == null) || (!this.callback.isOutgoingCall()))
    {
      this.peerNumber = paramString3;
      this.sdkCallId = null;
    }
  }
  
  /**
   * Codes other than a CallState's are ignored. The first answer starts the call's clock and its statistic
   * report, which the release stops with the final round.
   */
  public void updateCallState(String paramString, int paramInt)
  {
    // Codes are unique, so at most one state matches; for example, 5 gives C_ANSWERED, while 3
    // matches nothing and changes nothing.
    for (QidianCCCallManager$CallState localCallState : QidianCCCallManager$CallState.values()) {
      if (localCallState.code == paramInt)
      {
        this.callId = paramString;
        this.callState = localCallState;
        // Set by the first non-release state only, so later states keep the first start time.
        if ((localCallState != QidianCCCallManager$CallState.CALL_STATUS_RELEASED) && (this.callStartTime == 0L)) {
          this.callStartTime = System.currentTimeMillis();
        }
        if (localCallState == QidianCCCallManager$CallState.CALL_STATUS_RELEASED)
        {
          if (this.statisticReport != null) {
            this.statisticReport.stopReport();
          }
          this.statisticReport = null;
        }
        else if (this.statisticReport == null)
        {
          // The report gets the peer number and the SDK id, or this update's id when no SDK id is
          // known; it is created once per call and reused until release.
          this.statisticReport = new VoipStatisticReport(this.app, this.peerNumber, this.sdkCallId == null ? paramString : this.sdkCallId, paramString);
          this.statisticReport.startReport();
        }
        // The bus event goes out before the screen is told, so bus listeners get every state even
        // when no screen is registered.
        SimpleEventBus.getInstance().postEvent("on_call_state_changed", localCallState);
        if (this.callback != null) {
          this.callback.onCallStateChanged(localCallState, paramString);
        }
      }
    }
  }
  
  /* Refuses the incoming call whose id was posted last. */
  public void refuseCall()
  {
    // Nothing is rejected until an id has been posted, and the id is not cleared after rejecting.
    if (this.incomingCallId != null) {
      VoIPCallHelper.rejectCall(this.incomingCallId);
    }
  }
  
  public boolean isConnected()
  {
    // A loginStatus of 0 counts as connected; any other value does not.
    return ((QidianCCManager)this.app.getManager(196)).loginStatus == 0;
  }
  
  public void registerCallback(BaseCallingActivity paramBaseCallingActivity)
  {
    // Replaces any earlier screen; only one is called at a time.
    this.callback = paramBaseCallingActivity;
  }
  
  public void unregisterCallback(BaseCallingActivity paramBaseCallingActivity)
  {
    // Compares by identity, so an old screen being destroyed cannot unregister the newer one that
    // replaced it.
    if (this.callback == paramBaseCallingActivity) {
      this.callback = null;
    }
  }
  
  /**
   * Unlike beginCall, this leaves the session id, state and SDK id as they are.
   */
  public void setCallInfo(QidianCCCallManager$CallType paramCallType, String paramString1, String paramString2)
  {
    this.callType = paramCallType;
    this.callId = paramString1;
    this.peerNumber = paramString2;
  }
  
  public void setCalleeNumber(String paramString)
  {
    this.calleeNumber = paramString;
  }
  
  public void saveAudioState(boolean paramBoolean1, boolean paramBoolean2)
  {
    this.muteState = paramBoolean1;
    this.handFree = paramBoolean2;
  }
  
  /* Releases the calls that are known; false when none is known yet, so the hang-up is still to be done. */
  public boolean cancelVoip()
  {
    boolean bool = false;
    // Either id may be null; for example, with only sdkCallId set, one release is made and the
    // result is true.
    for (String str : new String[] { this.callId, this.sdkCallId }) {
      if (str != null)
      {
        VoIPCallHelper.releaseCall(str);
        bool = true;
      }
    }
    // The SDK id is cleared even when nothing was released, while callId is kept.
    this.sdkCallId = null;
    return bool;
  }
}
