package com.tencent.flutter_qapm

/**
 * Each state is reported together with the route of the observer that produced it.
 */
interface LifecycleHandler {
  // 状态取值: onStart, onResume, onPause, onStop, onDestroy, onUnknown
  fun onLifecycleChanged(lifecycleState: String, routePath: String)
}
