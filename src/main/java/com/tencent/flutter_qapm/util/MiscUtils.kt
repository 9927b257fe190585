/*
 * Decides whether the app is in the foreground by looking up its package name and scanning the
 * running processes for a foreground one with exactly that name. A failed process-list query is
 * logged and yields false, while a failed package lookup falls back to the name "unknown".
 */
package com.tencent.flutter_qapm.util

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor

class MiscUtils {
    companion object{
        private fun getAppPackageName(context: Context): String? {
            // The "unknown" default is not blank, so after a failed lookup the scan still runs and
            // only a process named "unknown" could match.
            var pkgName: String? = "unknown"
            try {
                val pm = context.packageManager
                val info = InstalledAppListMonitor
                    .getPackageInfo(pm, context.packageName, 0)
                pkgName = info.packageName
            } catch (err: Exception) {
                Log.e("QAPMMiscUtils", "[getAppPackageName] err:$err")
            }
            return pkgName
        }

        private fun isForegroundProcess(
            info: ActivityManager.RunningAppProcessInfo,
            pkgName: String
        ): Boolean {
            // Requires an exact name match, so a foreground process named like "pkg:remote" does
            // not count.
            return (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && pkgName == info.processName)
        }


        /**
         * 检测APP是否在前台
         */
        fun isAppOnForeground(context: Context): Boolean {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            val pkgName = getAppPackageName(context)
            // Any Throwable from the query becomes null, which the next check turns into false.
            val appProcesses: List<ActivityManager.RunningAppProcessInfo>? = try { am?.runningAppProcesses } catch (e: Throwable){
                Log.e("QAPMMiscUtils", "[isAppOnForeground] err: $e")
                null
            }

            if (appProcesses == null || pkgName.isNullOrBlank()) {
                Log.e("QAPMMiscUtils", "[isAppOnForeground] appProcesses == null || pkgName.isNullOrBlank()");
                return false
            }
            var isOnForeground = false
            for (info in appProcesses) {
                if (isForegroundProcess(info, pkgName)) {
                    isOnForeground = true
                    break
                }
            }
            Log.e("QAPMMiscUtils", "[isAppOnForeground] = $isOnForeground")
            return isOnForeground
        }
    }
}
