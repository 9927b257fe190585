/*
 * Passes calls without Flutter's codec encoding, and Result lacks Flutter's error callback.
 */
package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter engine's MethodChannel: a named channel over a BinaryMessenger, with no codec.
 */
public class MethodChannel
{
  private final BinaryMessenger messenger;
  private final String name;

  public MethodChannel(BinaryMessenger messenger, String name)
  {
    this.messenger = messenger;
    this.name = name;
  }

  public void setMethodCallHandler(MethodCallHandler handler)
  {
    this.messenger.setMessageHandler(this.name, handler);
  }

  public void invokeMethod(String method, Object arguments)
  {
    this.messenger.send(this.name, new MethodCall(method, arguments));
  }

  public interface MethodCallHandler
  {
    void onMethodCall(MethodCall call, Result result);
  }

  public interface Result
  {
    void success(Object result);

    void notImplemented();
  }
}
