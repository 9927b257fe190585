package com.yuntongxun.ecsdk.core;

/**
 * Stand-in for the VoIP SDK's media buffer that a listener may swap.
 */
public class InnerCallBytes
{
  public byte[] data;
  public int length;
  
  public InnerCallBytes(byte[] paramArrayOfByte, int paramInt)
  {
    this.data = paramArrayOfByte;
    this.length = paramInt;
  }
}
