/*
 * Callback for SimpleEventBus, called with the posted event name and its data.
 */
package com.tencent.qidian.utils;

public interface SimpleEventBus$OnEventListener
{
  void onEvent(String event, Object data);
}
