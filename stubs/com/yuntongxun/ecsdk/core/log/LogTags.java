package com.yuntongxun.ecsdk.core.log;

/**
 * Stand-in for the VoIP SDK's log tags.
 */
public class LogTags
{
  public static String tagOf(Class<?> paramClass)
  {
    return "ECSDK." + paramClass.getSimpleName();
  }
}
