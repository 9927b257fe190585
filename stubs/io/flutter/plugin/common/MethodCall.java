/*
 * Lacks Flutter's argument(key) and hasArgument helpers.
 */
package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter engine's MethodCall: a method name and its arguments, passed unencoded.
 */
public class MethodCall
{
  public final String method;
  public final Object arguments;

  public MethodCall(String method, Object arguments)
  {
    this.method = method;
    this.arguments = arguments;
  }
}
