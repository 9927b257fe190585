/*
 * Wraps the SDK's VoIP call manager and setup manager behind static methods on one shared
 * instance. Each action method first calls initManagers, which fetches both managers again from
 * ECDevice and registers the callback on the call manager. The method then acts only if the
 * manager it needs is non-null, so requests made before the SDK provides managers are dropped. The
 * status getters skip initManagers, so they return null or false until some earlier call has
 * fetched the setup manager. setCallEventListener stores the listener that onMakeCallback forwards
 * to.
 */
package com.tencent.qidian.cc.ronglian;

import com.tencent.mobileqq.hotpatch.NotVerifyClass;
import com.tencent.qidian.log.QidianLog;
import com.yuntongxun.ecsdk.CallStatisticsInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;

public class VoIPCallHelper
  implements ECVoIPCallManager.OnMakeCallBackListener
{
  public static boolean enabled = false;
  private static final String TAG = "ECSDK_Demo.VoIPCallHelper";

  static
  {
    // hotpatch class-verification hook
    boolean verifyClass = NotVerifyClass.DO_VERIFY_CLASS;
  }

  /**
   * Created eagerly when the class loads; destroy sets it to null, after which getInstance returns
   * null.
   */
  private static VoIPCallHelper instance = new VoIPCallHelper();
  /**
   * Built with this helper and registered on the call manager each time initManagers runs.
   */
  private VoIPCallHelper$SubVoIPCallback callback = new VoIPCallHelper$SubVoIPCallback(this);
  private ECVoIPCallManager callManager;
  /**
   * Package-private, so same-package code can set these; within this class only
   * setCallEventListener and onMakeCallback touch the listener and only isInCall reads inCall.
   */
  VoIPCallHelper$OnCallEventNotifyListener callEventListener;
  ECVoIPCallManager.VoIPCall currentCall;
  boolean inCall = false;
  private ECVoIPSetupManager setupManager;
  
  public static VoIPCallHelper getInstance()
  {
    return instance;
  }
  
  private VoIPCallHelper() {}
  
  /**
   * Returns the string from ECVoIPCallManager.makeCall, or null when no call manager could be
   * obtained.
   */
  public static String makeCall(ECVoIPCallManager.CallType paramCallType, String paramString)
  {
    QidianLog.d("CCModule", 1, "[SDKCoreHelper]makeCall...");
    String str = null;
    initManagers();
    if (getInstance().callManager != null) {
      str = getInstance().callManager.makeCall(paramCallType, paramString);
    }
    return str;
  }
  
  public static void retryCall(ECVoIPCallManager.CallType paramCallType, String paramString) {}
  
  /**
   * Returns null instead of throwing when the setup manager has not been fetched yet;
   * VoipStatisticReport handles that null by reporting zero deltas.
   */
  public static CallStatisticsInfo getCallStatistics(String paramString)
  {
    if (getInstance().setupManager == null) {
      return null;
    }
    return getInstance().setupManager.getCallStatistics(paramString, false);
  }
  
  /**
   * Like isMuted, it reports false both when the setup manager is absent and when the speaker is
   * really off.
   */
  public static boolean isLoudSpeakerOn()
  {
    if (getInstance().setupManager == null) {
      return false;
    }
    return getInstance().setupManager.getLoudSpeakerStatus();
  }
  
  public static boolean isMuted()
  {
    if (getInstance().setupManager == null) {
      return false;
    }
    return getInstance().setupManager.getMuteStatus();
  }
  
  public static boolean isInCall()
  {
    return getInstance().inCall;
  }
  
  public static void setLoudSpeaker(boolean paramBoolean)
  {
    initManagers();
    if (getInstance().setupManager != null) {
      getInstance().setupManager.enableLoudSpeaker(paramBoolean);
    }
  }
  
  public static void setMute(boolean paramBoolean)
  {
    initManagers();
    if (getInstance().setupManager != null) {
      getInstance().setupManager.setMute(paramBoolean);
    }
  }
  
  /**
   * Unmutes and then turns the loudspeaker off, so audio starts from its default state.
   */
  public static void resetAudio()
  {
    initManagers();
    if (getInstance().setupManager != null)
    {
      getInstance().setupManager.setMute(false);
      getInstance().setupManager.enableLoudSpeaker(false);
    }
  }
  
  public static void releaseCall(String paramString)
  {
    initManagers();
    if (getInstance().callManager != null) {
      getInstance().callManager.releaseCall(paramString);
    }
  }
  
  public static void acceptCall(String paramString)
  {
    initManagers();
    if (getInstance().callManager != null) {
      getInstance().callManager.acceptCall(paramString);
    }
  }
  
  public static void rejectCall(String paramString)
  {
    initManagers();
    if (getInstance().callManager != null) {
      // Passes a fixed numeric reason code to the SDK along with the call id.
      getInstance().callManager.rejectCall(paramString, 175486);
    }
  }
  
  /**
   * Re-fetches both managers on every call instead of caching them, so a manager that becomes
   * available later is picked up; once destroy has cleared the instance this does nothing.
   */
  public static void initManagers()
  {
    if (instance != null)
    {
      instance.callManager = ECDevice.getECVoIPCallManager();
      instance.setupManager = ECDevice.getECVoIPSetupManager();
      if (instance.callManager != null) {
        instance.callManager.setOnVoIPCallListener(getInstance().callback);
      }
    }
  }
  
  /**
   * The listener is stored before initManagers so it is in place before the callback is
   * registered.
   */
  public static void setCallEventListener(VoIPCallHelper$OnCallEventNotifyListener paramOnCallEventNotifyListener)
  {
    getInstance().callEventListener = paramOnCallEventNotifyListener;
    initManagers();
  }
  
  public void destroy()
  {
    instance = null;
  }
  
  /**
   * SDK callback for the make-call result; it is dropped when no listener is set.
   */
  public void onMakeCallback(ECError paramECError, String paramString1, String paramString2)
  {
    if (this.callEventListener != null) {
      this.callEventListener.onMakeCallback(paramECError, paramString1, paramString2);
    }
  }
  
  public void reset() {}
}
