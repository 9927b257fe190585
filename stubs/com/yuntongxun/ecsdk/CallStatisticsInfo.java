package com.yuntongxun.ecsdk;

/**
 * Stand-in for the VoIP SDK's running totals of one call's media. No media flows here, so they stay as the host
 * sets them.
 */
public class CallStatisticsInfo
{
  public int cumulativeLost;
  public int bytesSent;
  public int bytesReceived;
  public int packetsSent;
  public int packetsReceived;
  public int jitterSamples;
  public int rttMs;
  public int fractionLost;
  
  public int getCumulativeLost()
  {
    return this.cumulativeLost;
  }
  
  public int getBytesSent()
  {
    return this.bytesSent;
  }
  
  public int getBytesReceived()
  {
    return this.bytesReceived;
  }
  
  public int getPacketsSent()
  {
    return this.packetsSent;
  }
  
  public int getPacketsReceived()
  {
    return this.packetsReceived;
  }
  
  public int getJitterSamples()
  {
    return this.jitterSamples;
  }
  
  public int getRttMs()
  {
    return this.rttMs;
  }
  
  public int getFractionLost()
  {
    return this.fractionLost;
  }
}
