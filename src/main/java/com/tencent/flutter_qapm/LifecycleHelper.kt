package com.tencent.flutter_qapm

object LifecycleHelper {
  internal var handler: LifecycleHandler? = null
    private set

  /**
   * Only one handler is kept; each registration replaces the previous one.
   */
  fun registerHandler(handler: LifecycleHandler) {
    this.handler = handler
  }

  /**
   * Clears the handler only while it is still the given one.
   */
  fun unregisterHandler(handler: LifecycleHandler) {
    if (this.handler === handler) this.handler = null
  }
}
