/*
 * Maps AndroidX lifecycle events of a page owner to state strings and passes them, with the page
 * route, to the handler in LifecycleHelper. When no handler is registered, events are dropped.
 * Both owner and route must be set before the first event.
 */
package com.tencent.flutter_qapm

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleOwnerObserver: LifecycleEventObserver {
  lateinit var owner: LifecycleOwner
  lateinit var route: String

  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    val handler = LifecycleHelper.handler ?: return
    val state = when(event) {
      Lifecycle.Event.ON_START -> "onStart"
      Lifecycle.Event.ON_RESUME -> {
        // A Fragment whose userVisibleHint is false reports no resume or pause.
        if (source is Fragment && !source.userVisibleHint) {
          return
        }
        "onResume"
      }
      Lifecycle.Event.ON_PAUSE -> {
        if (source is Fragment && !source.userVisibleHint) {
          return
        }
        "onPause"
      }
      Lifecycle.Event.ON_STOP -> "onStop"
      Lifecycle.Event.ON_DESTROY -> {
        // Removing itself on destroy stops further callbacks from this owner.
        owner.lifecycle.removeObserver(this)
        "onDestroy"
      }
      else -> "onUnknown"
    }

    handler.onLifecycleChanged(state, route)
  }
}
