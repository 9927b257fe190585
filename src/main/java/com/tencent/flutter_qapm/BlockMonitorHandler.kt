/*
 * Turns slow-function reports into a map of stack frames and count, then sends it to Dart as
 * "reportStack" over the plugin's channel.
 */
package com.tencent.flutter_qapm

import com.tencent.flutter_qapm.slow_function.SendMessageToFlutterHandler
import java.util.HashMap

class BlockMonitorHandler: SendMessageToFlutterHandler {
  lateinit var plugin: FlutterQAPMPlugin

  // The last element of the list holds the count, the rest are stack frames
  override fun onSlowFunctionDetected(frameInfo: List<String>) {
    val result = HashMap<String, Any>()
    if (frameInfo.isNotEmpty()) {
      result["stack"] = frameInfo.subList(0, frameInfo.size - 1)
      result["count"] = Integer.parseInt(frameInfo[frameInfo.size - 1])
    }
    // An empty frame list sends an empty map; invokeMethod runs on the main looper through
    // plugin.mainHandler.
    plugin.mainHandler.post { reportStack(plugin, result) }
  }

  companion object {
    private fun reportStack(plugin: FlutterQAPMPlugin, result: HashMap<String, Any>) {
      plugin.channel.invokeMethod("reportStack", result)
    }
  }
}
