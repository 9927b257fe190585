/*
 * Holds shared launch maps returned to Dart as beginLaunch and endLaunch.
 */
package com.tencent.flutter_qapm

class FlutterQAPM {
    companion object {
        val beginLaunchData : MutableMap<String, Any> = hashMapOf<String, Any>()
        val endLaunchData : MutableMap<String, Any> = hashMapOf<String, Any>()
    }
}
