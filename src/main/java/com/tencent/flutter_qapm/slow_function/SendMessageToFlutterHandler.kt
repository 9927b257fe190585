/*
 * Receives the stack lines the slow-function monitor reports when a frame overruns its threshold.
 */
package com.tencent.flutter_qapm.slow_function

interface SendMessageToFlutterHandler {
    fun onSlowFunctionDetected(frameInfo: List<String>)
}
