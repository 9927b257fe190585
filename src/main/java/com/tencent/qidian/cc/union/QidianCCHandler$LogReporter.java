/*
 * Holds one operation-log line, made of a step code and message plus an error code and error
 * message, and sends it to the backend's "log" channel. The two-argument create fills the error
 * part with 0 and an empty message.
 */
package com.tencent.qidian.cc.union;

import com.tencent.qidian.backend.Backend;

/**
 * One line of the module's operation log, with an error code and message where the step failed.
 */
public class QidianCCHandler$LogReporter
{
  final int code;
  final String msg;
  final int errCode;
  final String errMsg;
  
  private QidianCCHandler$LogReporter(int paramInt1, String paramString1, int paramInt2, String paramString2)
  {
    this.code = paramInt1;
    this.msg = paramString1;
    this.errCode = paramInt2;
    this.errMsg = paramString2;
  }
  
  public static QidianCCHandler$LogReporter create(int paramInt, String paramString)
  {
    return new QidianCCHandler$LogReporter(paramInt, paramString, 0, "");
  }
  
  public static QidianCCHandler$LogReporter create(int paramInt1, String paramString1, int paramInt2, String paramString2)
  {
    return new QidianCCHandler$LogReporter(paramInt1, paramString1, paramInt2, paramString2);
  }
  
  public void report()
  {
    // The four fields are joined with single spaces, so create(104, m, 171139, "down").report()
    // sends "104 m 171139 down".
    Backend.receive("log", this.code + " " + this.msg + " " + this.errCode + " " + this.errMsg);
  }
}
