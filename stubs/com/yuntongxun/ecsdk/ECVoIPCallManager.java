package com.yuntongxun.ecsdk;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the VoIP SDK's call manager: it keeps this device's calls and reports each change of a call's state
 * to the call listener. No media flows.
 */
public class ECVoIPCallManager
{
  public enum CallType
  {
    VOICE
  }
  
  public enum ECCallState
  {
    ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED
  }
  
  public static class VoIPCall
  {
    public String callId;
    public String caller;
    public CallType callType;
    public ECCallState callState;
    public int reason;
    public final StringBuilder dtmf = new StringBuilder();
  }
  
  public interface OnVoIPListener
  {
    void onCallEvents(VoIPCall call);
    
    void onVideoRatioChanged(VideoRatio videoRatio);
  }
  
  public interface OnMakeCallBackListener
  {
    void onMakeCallback(ECError error, String caller, String called);
  }
  
  public final Map<String, VoIPCall> calls = new HashMap<String, VoIPCall>();
  private final ECVoIPSetupManager setupManager;
  private OnVoIPListener listener;
  
  ECVoIPCallManager(ECVoIPSetupManager paramECVoIPSetupManager)
  {
    this.setupManager = paramECVoIPSetupManager;
  }
  
  String addCall(String paramString, CallType paramCallType)
  {
    VoIPCall call = new VoIPCall();
    call.callId = UUID.randomUUID().toString();
    call.caller = paramString;
    call.callType = paramCallType;
    this.calls.put(call.callId, call);
    this.setupManager.statistics.put(call.callId, new CallStatisticsInfo());
    return call.callId;
  }
  
  private void setState(String paramString, ECCallState paramECCallState, int paramInt)
  {
    VoIPCall call = this.calls.get(paramString);
    if (call == null) {
      return;
    }
    call.callState = paramECCallState;
    call.reason = paramInt;
    if (paramECCallState == ECCallState.ECCALL_RELEASED) {
      this.calls.remove(paramString);
    }
    if (this.listener != null) {
      this.listener.onCallEvents(call);
    }
  }
  
  public void setOnVoIPCallListener(OnVoIPListener paramOnVoIPListener)
  {
    this.listener = paramOnVoIPListener;
  }
  
  /* Dials the number: the new call proceeds and alerts. No number, no call. */
  public String makeCall(CallType paramCallType, String paramString)
  {
    if ((paramString == null) || (paramString.isEmpty())) {
      return null;
    }
    String callId = addCall(paramString, paramCallType);
    setState(callId, ECCallState.ECCALL_PROCEEDING, 0);
    setState(callId, ECCallState.ECCALL_ALERTING, 0);
    return callId;
  }
  
  public void acceptCall(String paramString)
  {
    setState(paramString, ECCallState.ECCALL_ANSWERED, 0);
  }
  
  public void releaseCall(String paramString)
  {
    setState(paramString, ECCallState.ECCALL_RELEASED, 0);
  }
  
  public void rejectCall(String paramString, int paramInt)
  {
    setState(paramString, ECCallState.ECCALL_RELEASED, paramInt);
  }
  
  /* Sends one DTMF tone on an answered call; returns 0 when sent. */
  public int sendDTMF(String paramString, char paramChar)
  {
    VoIPCall call = this.calls.get(paramString);
    if ((call == null) || (call.callState != ECCallState.ECCALL_ANSWERED)) {
      return -1;
    }
    call.dtmf.append(paramChar);
    return 0;
  }
}
