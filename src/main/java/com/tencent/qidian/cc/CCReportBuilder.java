/*
 * Builds a report through chained setters, each writing one column into an insertion-ordered map
 * and returning the builder. report() then sends the map's text form to the backend, tagged with
 * the app's package name. Setting the same column again replaces its value but keeps its first
 * position. Columns that were never set are left out, not sent empty.
 */
package com.tencent.qidian.cc;

import com.tencent.common.app.AppInterface;
import com.tencent.qidian.backend.Backend;

import java.util.LinkedHashMap;

/**
 * One operation record: its columns in the order they were set, sent to the backend by report().
 */
public class CCReportBuilder
{
  private final AppInterface app;
  /**
   * Keeps columns in the order they were first set, so the report text lists them that way, for
   * example {eventCode=a, result=0}.
   */
  private final LinkedHashMap<String, Object> columns = new LinkedHashMap<String, Object>();
  
  /**
   * Private, so of() is the only way to start a record.
   */
  private CCReportBuilder(AppInterface paramAppInterface)
  {
    this.app = paramAppInterface;
  }
  
  public static CCReportBuilder of(AppInterface paramAppInterface)
  {
    return new CCReportBuilder(paramAppInterface);
  }
  
  /**
   * Every setter goes through here, so each one returns this and can be chained.
   */
  private CCReportBuilder put(String paramString, Object paramObject)
  {
    this.columns.put(paramString, paramObject);
    return this;
  }
  
  public CCReportBuilder setEventCode(String paramString)
  {
    return put("eventCode", paramString);
  }
  
  public CCReportBuilder setEventName(String paramString)
  {
    return put("eventName", paramString);
  }
  
  public CCReportBuilder setUin(long paramLong)
  {
    return put("uin", paramLong);
  }
  
  public CCReportBuilder setResult(int paramInt)
  {
    return put("result", paramInt);
  }
  
  public CCReportBuilder setFlag(int paramInt)
  {
    return put("flag", paramInt);
  }
  
  public CCReportBuilder setElapsed(long paramLong)
  {
    return put("elapsed", paramLong);
  }
  
  public CCReportBuilder setRetCode(String paramString)
  {
    return put("retCode", paramString);
  }
  
  public CCReportBuilder setRetMsg(String paramString)
  {
    return put("retMsg", paramString);
  }
  
  public CCReportBuilder setUid(long paramLong)
  {
    return put("uid", paramLong);
  }
  
  /* Either "" or the numeric code. */
  public CCReportBuilder setErrorCode(Object paramObject)
  {
    // Takes Object, so either form is stored exactly as given; an empty string prints as nothing
    // after "errorCode=".
    return put("errorCode", paramObject);
  }
  
  public CCReportBuilder setEntry(int paramInt)
  {
    return put("entry", paramInt);
  }
  
  public CCReportBuilder setExtra1(String paramString)
  {
    return put("extra1", paramString);
  }
  
  public CCReportBuilder setExtra2(String paramString)
  {
    return put("extra2", paramString);
  }
  
  public CCReportBuilder setCompanyUin(long paramLong)
  {
    return put("companyUin", paramLong);
  }
  
  public CCReportBuilder setCount(int paramInt)
  {
    return put("count", paramInt);
  }
  
  public void report()
  {
    // Sends the map's toString; the columns are kept afterwards, so a second report() sends the
    // same record again.
    Backend.receive("ccReport " + this.app.getApp().getPackageName(), this.columns.toString());
  }
}
