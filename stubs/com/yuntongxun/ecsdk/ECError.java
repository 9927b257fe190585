package com.yuntongxun.ecsdk;

/**
 * Stand-in for the VoIP SDK's error record: a code and its message.
 */
public class ECError
{
  public final int errorCode;
  public final String errorMsg;
  
  public ECError(int paramInt, String paramString)
  {
    this.errorCode = paramInt;
    this.errorMsg = paramString;
  }
  
  @Override
  public String toString()
  {
    return "ECError[" + this.errorCode + ", " + this.errorMsg + "]";
  }
}
