/*
 * One server address, a host and a port, as parsed from the config's comma-separated lists.
 */
package com.tencent.qidian.cc.union;

public class QidianCCManager$VoipAccessPoint
{
  public String host;
  public int port;
  
  public QidianCCManager$VoipAccessPoint(String paramString, int paramInt)
  {
    this.host = paramString;
    this.port = paramInt;
  }
}
