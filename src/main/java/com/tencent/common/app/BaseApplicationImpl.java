/*
 * Publishes itself as the process-wide instance in onCreate, then builds the runtime and creates
 * its two call-centre managers at once. Before onCreate has run, the static getters return null.
 */
package com.tencent.common.app;

import android.app.Application;
import android.content.Context;

import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.qidian.cc.union.QidianCCManager;

/**
 * The application: it creates the app runtime, whose call-centre manager starts the VoIP SDK.
 */
public class BaseApplicationImpl
  extends Application
{
  private static BaseApplicationImpl sApplication;
  private QQAppInterface runtime;
  
  public static BaseApplicationImpl getApplication()
  {
    return sApplication;
  }
  
  public static Context getContext()
  {
    return sApplication;
  }
  
  public AppInterface getRuntime()
  {
    return this.runtime;
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    sApplication = this;
    this.runtime = new QQAppInterface(this);
    // Both managers are created now instead of on first use; getManager keeps each one, so later
    // requests get these same instances.
    this.runtime.getManager(196);
    this.runtime.getManager(197);
  }
  
  @Override
  public void onTerminate()
  {
    ((QidianCCManager)this.runtime.getManager(196)).onDestroy();
    super.onTerminate();
  }
}
