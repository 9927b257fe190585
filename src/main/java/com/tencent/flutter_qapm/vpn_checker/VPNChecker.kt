/*
 * Reports a VPN as active when any up network interface's name contains one of the listed
 * substrings, e.g. "tun0" contains "tun".
 */
package com.tencent.flutter_qapm.vpn_checker

import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor
import java.util.Collections

internal class VPNChecker {
    companion object {
        fun isVpnActive(): Boolean {
            val vpnInterfaceList = arrayOf("tap", "tun", "ppp", "ipsec", "utun")
            try {
                // Any exception, including one partway through the scan, ends the check with
                // false.
                for (networkInterface in Collections.list(NetworkMonitor.getNetworkInterfaces())) {
                    for (vpnPattern in vpnInterfaceList) {
                        if (networkInterface.isUp) {
                            val ifName = networkInterface.name
                            if (ifName.contains(vpnPattern)) return true
                        }
                    }
                }
            } catch (ignored: Exception) {}
            return false
        }

    }
}
