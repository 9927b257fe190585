/*
 * Reads the call-centre settings from the app's preferences when it is constructed. The call mode
 * is always read; the full sign-in config is read only when a user id is stored, and only then are
 * the SDK helper created and initialised. Without a user id, config and sdkCoreHelper stay null,
 * so onDestroy does nothing and getAccount must not be called. Sign-in state lives in loginStatus:
 * setLoginStatus sets it, any connect status other than 200 resets it to -1, and isCallAvailable
 * needs it to be 0 with no call in progress.
 */
package com.tencent.qidian.cc.union;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.hotpatch.NotVerifyClass;
import com.tencent.qidian.cc.ronglian.SDKCoreHelper;
import com.tencent.qidian.cc.ronglian.VoIPCallHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The call-centre manager. Its config is a setting in the app's preferences; when one is there, the manager
 * starts the VoIP SDK and signs in.
 */
public class QidianCCManager
{
  public static class Config
  {
    public String userId;
    public String appKey;
    public String password;
    public List<QidianCCManager$VoipAccessPoint> connectorList;
    public List<QidianCCManager$VoipAccessPoint> lvsList;
    public List<QidianCCManager$VoipAccessPoint> fileServerList;
    public int reportInterval;
  }
  
  public static class CallConfig
  {
    public int mode;
  }
  
  public static class CallInfo
  {
    public long incomingTime;
  }
  
  public QQAppInterface app;
  public Config config;
  public final CallConfig callConfig = new CallConfig();
  public final CallInfo callInfo = new CallInfo();
  /**
   * -1 is the starting state; isCallAvailable accepts only 0.
   */
  int loginStatus = -1;
  SDKCoreHelper sdkCoreHelper;
  
  public QidianCCManager(QQAppInterface paramQQAppInterface)
  {
    // hotpatch class-verification hook
    boolean verifyClass = NotVerifyClass.DO_VERIFY_CLASS;
    this.app = paramQQAppInterface;
    SharedPreferences localPreferences = paramQQAppInterface.getPreferences();
    this.callConfig.mode = localPreferences.getInt("cc_call_mode", 0);
    // Only the user id decides whether a config exists. The other keys may be missing, and then
    // they give null strings, empty lists and an interval of 0.
    if (!TextUtils.isEmpty(localPreferences.getString("cc_user_id", null)))
    {
      this.config = new Config();
      this.config.userId = localPreferences.getString("cc_user_id", null);
      this.config.appKey = localPreferences.getString("cc_app_key", null);
      this.config.password = localPreferences.getString("cc_password", null);
      this.config.connectorList = accessPoints(localPreferences.getString("cc_connectors", ""));
      this.config.lvsList = accessPoints(localPreferences.getString("cc_lvs", ""));
      this.config.fileServerList = accessPoints(localPreferences.getString("cc_file_servers", ""));
      this.config.reportInterval = localPreferences.getInt("cc_report_interval", 0);
      this.sdkCoreHelper = new SDKCoreHelper(this);
      this.sdkCoreHelper.init();
    }
  }
  
  /* "host:port,host:port" */
  private static List<QidianCCManager$VoipAccessPoint> accessPoints(String paramString)
  {
    List<QidianCCManager$VoipAccessPoint> localList = new ArrayList<QidianCCManager$VoipAccessPoint>();
    // An empty string splits into no entries, so the result is an empty list.
    for (String str : TextUtils.split(paramString, ","))
    {
      // The last colon separates host from port, so "a:1, b:2" gives host a, port 1 and host b,
      // port 2 after trimming. An entry with no colon or with a non-numeric port throws.
      int i = str.lastIndexOf(':');
      localList.add(new QidianCCManager$VoipAccessPoint(str.substring(0, i).trim(), Integer.parseInt(str.substring(i + 1).trim())));
    }
    return localList;
  }
  
  public void onDestroy()
  {
    if (this.sdkCoreHelper != null) {
      this.sdkCoreHelper.onDestroy();
    }
  }
  
  /* Any code but 200 means signed out until the next success. */
  public void onConnectStatus(int paramInt, String paramString)
  {
    if (paramInt != 200) {
      this.loginStatus = -1;
    }
  }
  
  public String getAccount()
  {
    return this.config.userId;
  }
  
  public void setLoginStatus(int paramInt)
  {
    this.loginStatus = paramInt;
  }
  
  /* A call can be taken when signed in and no other call is on. */
  public boolean isCallAvailable()
  {
    return (this.loginStatus == 0) && (!VoIPCallHelper.isInCall());
  }
}
