package com.yuntongxun.ecsdk.core.jni;

import java.lang.reflect.Method;

/**
 * Stand-in for the VoIP SDK's native media side: it keeps the Java method registered for byte callbacks and
 * calls it, by name and JNI signature, for each buffer that the media engine hands over (onBytes).
 */
public class ICallBytesNative
{
  private static Object target;
  private static Method method;
  
  public static void setBytesCallBackParams(Object paramObject, String paramName, String paramSignature)
  {
    if (!"(ILjava/lang/String;[BI)Ljava/lang/Object;".equals(paramSignature)) {
      throw new IllegalArgumentException(paramSignature);
    }
    try
    {
      method = paramObject.getClass().getMethod(paramName, int.class, String.class, byte[].class, int.class);
      target = paramObject;
    }
    catch (NoSuchMethodException e)
    {
      throw new IllegalArgumentException(e);
    }
  }
  
  public static Object onBytes(int paramType, String paramCallId, byte[] paramData, int paramLength) throws Exception
  {
    return method.invoke(target, paramType, paramCallId, paramData, paramLength);
  }
}
