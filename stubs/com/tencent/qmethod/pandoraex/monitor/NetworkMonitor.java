package com.tencent.qmethod.pandoraex.monitor;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Stand-in for the privacy monitor's wrapper of NetworkInterface.getNetworkInterfaces: hands the call on to it.
 */
public class NetworkMonitor
{
  public static Enumeration<NetworkInterface> getNetworkInterfaces() throws SocketException
  {
    return NetworkInterface.getNetworkInterfaces();
  }
}
