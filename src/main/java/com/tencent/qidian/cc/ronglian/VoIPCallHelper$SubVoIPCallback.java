/*
 * Receives every SDK call event and first updates the helper's currentCall and inCall, then
 * forwards the event to the helper's listener according to its state. The state is updated even
 * when no listener is set, so the helper's view of the call stays current without one.
 */
package com.tencent.qidian.cc.ronglian;

import com.tencent.mobileqq.hotpatch.NotVerifyClass;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;

/**
 * The SDK's call listener: it keeps the helper's current call and in-call flag and passes each call event to the
 * helper's one listener.
 */
class VoIPCallHelper$SubVoIPCallback
  implements ECVoIPCallManager.OnVoIPListener
{
  private final VoIPCallHelper helper;
  
  VoIPCallHelper$SubVoIPCallback(VoIPCallHelper paramVoIPCallHelper)
  {
    // hotpatch class-verification hook
    boolean verifyClass = NotVerifyClass.DO_VERIFY_CLASS;
    this.helper = paramVoIPCallHelper;
  }
  
  @Override
  public void onCallEvents(ECVoIPCallManager.VoIPCall paramVoIPCall)
  {
    // Read once, so the whole event goes to the same listener even if the field is replaced
    // meanwhile.
    VoIPCallHelper$OnCallEventNotifyListener localListener = this.helper.callEventListener;
    boolean ended = (paramVoIPCall.callState == ECVoIPCallManager.ECCallState.ECCALL_FAILED) || (paramVoIPCall.callState == ECVoIPCallManager.ECCallState.ECCALL_RELEASED);
    // Failed and released clear the current call; any other state, proceeding and alerting
    // included, makes this call the current one.
    this.helper.currentCall = ended ? null : paramVoIPCall;
    // inCall turns on only at answer and off only at failure or release; proceeding and alerting
    // leave it as it was.
    if (paramVoIPCall.callState == ECVoIPCallManager.ECCallState.ECCALL_ANSWERED) {
      this.helper.inCall = true;
    } else if (ended) {
      this.helper.inCall = false;
    }
    if (localListener == null) {
      return;
    }
    switch (paramVoIPCall.callState)
    {
    case ECCALL_PROCEEDING: 
      localListener.onCallProceeding(paramVoIPCall.callId);
      return;
    case ECCALL_ALERTING: 
      localListener.onCallAlerting(paramVoIPCall.callId);
      return;
    case ECCALL_ANSWERED: 
      localListener.onCallAnswered(paramVoIPCall.callId);
      return;
    case ECCALL_FAILED: 
      localListener.onMakeCallFailed(paramVoIPCall.callId, paramVoIPCall.reason);
      return;
    // Released, and any state not listed above, reports onCallReleased.
    default: 
      localListener.onCallReleased(paramVoIPCall.callId);
    }
  }
  
  @Override
  public void onVideoRatioChanged(VideoRatio paramVideoRatio)
  {
    // Ratio changes carry no call state, so they change nothing on the helper.
    if (this.helper.callEventListener != null) {
      this.helper.callEventListener.onVideoRatioChanged(paramVideoRatio);
    }
  }
}
