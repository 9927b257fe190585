/*
 * Classifies the active network reported by ConnectivityManager into a small integer code.
 */
package com.tencent.mobileqq.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil
{
  /* 0 no network, 1 Wi-Fi, 2 mobile, 3 any other. */
  public static int getNetworkType(Context paramContext)
  {
    NetworkInfo localNetworkInfo = ((ConnectivityManager)paramContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    // A network that exists but is not connected counts as none, the same as having no active
    // network.
    if ((localNetworkInfo == null) || (!localNetworkInfo.isConnected())) {
      return 0;
    }
    if (localNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
      return 1;
    }
    // Any other connected type, such as Ethernet, returns 3.
    return localNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
  }
}
