package com.yuntongxun.ecsdk;

/**
 * Stand-in for the VoIP SDK's video size notice. No video flows here.
 */
public class VideoRatio
{
  public String callId;
  public String account;
  public String ip;
  public int port;
  public int width;
  public int height;
  public int type;
  
  public String getCallId()
  {
    return this.callId;
  }
  
  public String getAccount()
  {
    return this.account;
  }
  
  public String getIp()
  {
    return this.ip;
  }
  
  public int getPort()
  {
    return this.port;
  }
  
  public int getWidth()
  {
    return this.width;
  }
  
  public int getHeight()
  {
    return this.height;
  }
  
  public int getType()
  {
    return this.type;
  }
}
