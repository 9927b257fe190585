/*
 * Flutter's BinaryMessenger is an interface that passes encoded ByteBuffers; this class passes
 * MethodCall objects and only records what the platform side sends, never delivering it.
 */
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flutter engine's BinaryMessenger: carries method calls, unencoded, between the platform side
 * and Dart. What the platform side sends is kept by channel for Dart (the host) to read; what Dart sends reaches
 * the handler set on its channel, or is answered notImplemented when there is none.
 */
public class BinaryMessenger
{
  private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
  private final Map<String, List<MethodCall>> sent = new HashMap<>();

  void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler)
  {
    if (handler == null) {
      this.handlers.remove(channel);
    } else {
      this.handlers.put(channel, handler);
    }
  }

  void send(String channel, MethodCall call)
  {
    sent(channel).add(call);
  }

  /* The calls the platform side has sent to Dart on this channel. */
  public List<MethodCall> sent(String channel)
  {
    return this.sent.computeIfAbsent(channel, c -> new ArrayList<>());
  }

  /* Dart's side: a call on this channel, answered through reply. */
  public void send(String channel, MethodCall call, MethodChannel.Result reply)
  {
    MethodChannel.MethodCallHandler handler = this.handlers.get(channel);
    if (handler == null) {
      reply.notImplemented();
    } else {
      handler.onMethodCall(call, reply);
    }
  }
}
