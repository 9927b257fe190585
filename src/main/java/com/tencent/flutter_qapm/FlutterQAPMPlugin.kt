/*
 * Bridges the "flutter_qapm" method channel to Android-side monitors. Attaching stores the
 * application context, creates the channel, registers a lifecycle listener and installs a
 * BlockMonitorHandler for slow-function reports. Detaching clears the call handler and removes the
 * lifecycle listener and the slow-function handler, but only while they still belong to this
 * instance. onMethodCall dispatches by method name to app info, VPN state, engine launch data,
 * slow-function monitor control, a build id and a foreground check. Events going to Dart are
 * posted to the main looper before invokeMethod.
 */
package com.tencent.flutter_qapm

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.NonNull
import com.tencent.flutter_qapm.slow_function.SlowFunctionMonitor
import com.tencent.flutter_qapm.util.MiscUtils
import com.tencent.flutter_qapm.vpn_checker.VPNChecker
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.util.UUID

/** FlutterQapmPlugin */
class FlutterQAPMPlugin: FlutterPlugin, MethodCallHandler {
  internal lateinit var channel : MethodChannel
  private lateinit var context : Context
  private var lifecycleHandler: LifecycleHandler? = null

  internal val mainHandler = Handler(Looper.getMainLooper())


  companion object {
    private var TAG = "FlutterQAPMPlugin"

    init {
      // Runs when the class is first initialized, so the native library is loaded before any
      // plugin instance exists.
      System.loadLibrary("flutter_qapm")
    }
  }

  @Suppress("DEPRECATION")
  private fun getVersionCode(pi: PackageInfo) = if (Build.VERSION.SDK_INT >= 28) {
    pi.longVersionCode
  } else {
    pi.versionCode.toLong()
  }

  private fun registerLifecycleListener() {
    // The handler is also kept in lifecycleHandler, so detaching can unregister exactly this
    // instance's listener.
    LifecycleHelper.registerHandler(object: LifecycleHandler {
      override fun onLifecycleChanged(lifecycleState: String, routePath: String) {
        val result = HashMap<String, String>()
        result["state"] = lifecycleState
        result["route"] = routePath
        mainHandler.post { channel.invokeMethod("qapm_lifecycle", result) }
      }
    }.also { lifecycleHandler = it })
  }

  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    context = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_qapm")
    channel.setMethodCallHandler(this)
    registerLifecycleListener()
    SlowFunctionMonitor.handler = BlockMonitorHandler().also { it.plugin = this }
  }


  override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    // A detached engine's plug-in receives no more lifecycle events or slow-function reports.
    lifecycleHandler?.let { LifecycleHelper.unregisterHandler(it) }
    // If another plugin instance has installed its own handler since this one attached, the
    // identity check leaves that handler in place.
    if ((SlowFunctionMonitor.handler as? BlockMonitorHandler)?.plugin === this) SlowFunctionMonitor.handler = null
  }

  override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
    if (call.method == "getAppInfo") {
      val packageManager = context.packageManager
      val packageInfo = InstalledAppListMonitor.getPackageInfo(packageManager, context.packageName, 0)
      val info = HashMap<String, String?>()
      info["version"] = packageInfo.versionName
      info["buildNumber"] = getVersionCode(packageInfo).toString()
      result.success(info)
    } else if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else if(call.method == "isVpnActive") {
      result.success(VPNChecker.isVpnActive())
    } else if(call.method == "syncEngineMonitor") {
      result.success(FlutterMethodBeat.collectLaunchData())
    } else if (call.method == "syncTimeStamp") {
      val data = call.arguments
      // Non-map arguments are skipped, but the call still answers success with null.
      if (data is Map<*, *>) {
        val timestamp = data["timestamp"]
        SlowFunctionMonitor.setSyncTimestamp(timestamp as Long)
        Log.d(TAG, "syncTimeStamp-timestamp:$timestamp")
      }
      result.success(null)
    } else if (call.method == "startSlowFunctionMonitor") {
      if (call.arguments is Map<*, *>) {
        Log.d(TAG, "start slow function monitor")
        val interval = (call.arguments as Map<*, *>)["interval"]
        val threshold = (call.arguments as Map<*, *>)["threshold"]
        // Both values are cast to Double, so they must arrive from Dart as doubles.
        SlowFunctionMonitor.start(interval as Double, threshold as Double)
      }
      result.success(null)
    } else if (call.method == "stopSlowFunctionMonitor") {
      Log.d(TAG, "stop slow function monitor")
      SlowFunctionMonitor.stop()
      result.success(null)
    } else if (call.method == "getBuildId") {
      // Returns a new random UUID on every call, so the id differs between calls.
      result.success(UUID.randomUUID().toString())
    } else if (call.method == "isAppForeground") {
      result.success(MiscUtils.isAppOnForeground(context))
    } else {
      result.notImplemented()
    }
  }
}
