package com.tencent.qmethod.pandoraex.monitor;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the privacy monitor's wrapper of PackageManager.getPackageInfo: hands the call on to it.
 */
public class InstalledAppListMonitor
{
  public static PackageInfo getPackageInfo(PackageManager pm, String name, int flags) throws PackageManager.NameNotFoundException
  {
    return pm.getPackageInfo(name, flags);
  }
}
