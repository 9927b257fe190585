package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the VoIP SDK's device and its cloud, which can't be had here: a plain replacement that keeps the
 * SDK's state in this process so that the module's code runs. Sign-in succeeds for valid params once server
 * addresses are set; an incoming call is rung through the pending intent that the app registered.
 */
public class ECDevice
{
  public enum ECConnectState
  {
    CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
  }
  
  public interface InitListener
  {
    void onInitialized();
    
    void onError(Exception exception);
  }
  
  public interface OnECDeviceConnectListener
  {
    void onConnect();
    
    void onDisconnect(ECError error);
    
    void onConnectState(ECConnectState state, ECError error);
  }
  
  public interface OnLogoutListener
  {
    void onLogout();
  }
  
  private static boolean initialized;
  private static Context context;
  private static ECVoIPCallManager callManager;
  private static ECVoIPSetupManager setupManager;
  private static OnECDeviceConnectListener connectListener;
  private static PendingIntent pendingIntent;
  private static ECNotifyOptions notifyOptions;
  private static String serverAddr;
  
  public static boolean isInitialized()
  {
    return initialized;
  }
  
  public static void initial(Context paramContext, InitListener paramInitListener)
  {
    context = paramContext;
    setupManager = new ECVoIPSetupManager();
    callManager = new ECVoIPCallManager(setupManager);
    initialized = true;
    paramInitListener.onInitialized();
  }
  
  public static void unInitial()
  {
    initialized = false;
    callManager = null;
    setupManager = null;
    connectListener = null;
    serverAddr = null;
  }
  
  public static void logout(OnLogoutListener paramOnLogoutListener)
  {
    if (paramOnLogoutListener != null) {
      paramOnLogoutListener.onLogout();
    }
  }
  
  public static ECVoIPCallManager getECVoIPCallManager()
  {
    return callManager;
  }
  
  public static ECVoIPSetupManager getECVoIPSetupManager()
  {
    return setupManager;
  }
  
  public static void setNotifyOptions(ECNotifyOptions paramECNotifyOptions)
  {
    notifyOptions = paramECNotifyOptions;
  }
  
  public static void setPendingIntent(PendingIntent paramPendingIntent)
  {
    pendingIntent = paramPendingIntent;
  }
  
  public static void setOnDeviceConnectListener(OnECDeviceConnectListener paramListener)
  {
    connectListener = paramListener;
  }
  
  /* Takes the server address document; it is usable when it names a connector. */
  public static boolean initServer(Context paramContext, String paramString)
  {
    serverAddr = paramString;
    return (paramString != null) && (paramString.contains("<Connector><server>"));
  }
  
  /* Reports connecting, then success (200), or failure when no server address was set. */
  public static void login(ECInitParams paramECInitParams)
  {
    connectListener.onConnectState(ECConnectState.CONNECTING, new ECError(0, ""));
    if ((serverAddr == null) || (!paramECInitParams.validate())) {
      connectListener.onConnectState(ECConnectState.CONNECT_FAILED, new ECError(171139, "no server address"));
    } else {
      connectListener.onConnectState(ECConnectState.CONNECT_SUCCESS, new ECError(200, ""));
    }
  }
  
  /* The cloud rings this device: a new call, announced through the app's pending intent. */
  public static String ringIncomingCall(String paramCaller) throws PendingIntent.CanceledException
  {
    String callId = callManager.addCall(paramCaller, ECVoIPCallManager.CallType.VOICE);
    Intent intent = new Intent().putExtra("com.ccp.phone.callId", callId).putExtra("com.ccp.phone.caller", paramCaller);
    pendingIntent.send(context, 0, intent);
    return callId;
  }
}
