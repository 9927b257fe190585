package com.yuntongxun.ecsdk.core;

import android.content.Context;

/**
 * Stand-in for the VoIP SDK's base of the call-bytes service.
 */
public abstract class CallBytesService
{
  protected final Context context;
  
  protected CallBytesService(Context paramContext)
  {
    this.context = paramContext;
  }
}
