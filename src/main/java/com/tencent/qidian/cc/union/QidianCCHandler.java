/*
 * Sends report text to the backend on a channel named after the kind of report plus the account
 * given to setAccount. SDK reports go on one channel and VoIP statistic reports, as their toString
 * text, on another.
 */
package com.tencent.qidian.cc.union;

import com.tencent.mobileqq.hotpatch.NotVerifyClass;
import com.tencent.qidian.backend.Backend;

/**
 * Sends the module's reports to its backend for the signed-in VoIP account.
 */
public class QidianCCHandler
{
  String account;
  
  static
  {
    // hotpatch class-verification hook
    boolean verifyClass = NotVerifyClass.DO_VERIFY_CLASS;
  }
  
  public void setAccount(String paramString)
  {
    this.account = paramString;
  }
  
  public void sendReport(String paramString)
  {
    // Before setAccount the channel reads "sdkReport null", because string concatenation prints a
    // null account as null.
    Backend.receive("sdkReport " + this.account, paramString);
  }
  
  public void sendVoipStatisticReport(VoipStatisticReport$Report paramReport)
  {
    Backend.receive("statisticReport " + this.account, paramReport.toString());
  }
}
