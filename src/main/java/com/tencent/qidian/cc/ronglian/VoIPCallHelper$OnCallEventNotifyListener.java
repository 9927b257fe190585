/*
 * Defines the callbacks that receive VoIP call events for a single call id;
 * VoIPCallHelper.onMakeCallback relays the SDK's make-call result to onMakeCallback when a
 * listener has been registered.
 */
package com.tencent.qidian.cc.ronglian;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.VideoRatio;

public interface VoIPCallHelper$OnCallEventNotifyListener
{
  void onCallAlerting(String paramString);
  
  void onCallAnswered(String paramString);
  
  void onCallProceeding(String paramString);
  
  void onCallReleased(String paramString);
  
  void onMakeCallFailed(String paramString, int paramInt);
  
  void onMakeCallback(ECError paramECError, String paramString1, String paramString2);
  
  void onVideoRatioChanged(VideoRatio paramVideoRatio);
}
