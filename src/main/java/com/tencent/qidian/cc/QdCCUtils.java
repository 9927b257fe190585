/*
 * Routes call-centre logging to the app's logger, passing 1 and a tag that defaults to CCModule,
 * and checks call readiness through the SDK helper.
 */
package com.tencent.qidian.cc;

import com.tencent.qidian.cc.ronglian.SDKCoreHelper;
import com.tencent.qidian.log.QidianLog;

public class QdCCUtils
{
  public static void log(String paramTag, String paramMsg)
  {
    QidianLog.d(paramTag, 1, paramMsg);
  }
  
  public static void log(String paramMsg)
  {
    log("CCModule", paramMsg);
  }
  
  /* Calls can be placed once the VoIP SDK is up. */
  public static boolean isCallEnvironmentReady()
  {
    return SDKCoreHelper.getVoIPCallManager() != null;
  }
}
