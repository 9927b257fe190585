/*
 * Whole seconds since the epoch, truncated; for example, 1500 ms gives 1.
 */
package com.tencent.mobileqq.msf.core;

public class NetConnInfoCenter
{
  /* Server time in seconds; with no server offset known, the device's clock. */
  public static long getServerTime()
  {
    return System.currentTimeMillis() / 1000L;
  }
}
