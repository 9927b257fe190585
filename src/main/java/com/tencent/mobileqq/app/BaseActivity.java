/*
 * Wraps each lifecycle callback so that the framework's own step runs first and the subclass's
 * doOn hook runs after it; subclasses override the hooks, not the callbacks. onCreate sets app
 * from the application's runtime before doOnCreate runs, so every hook can use it.
 */
package com.tencent.mobileqq.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.common.app.BaseApplicationImpl;

/**
 * The app's activities: each reaches the app runtime and gets its lifecycle through the doOn hooks. The last
 * resumed activity stays the top one until it is destroyed.
 */
public class BaseActivity
  extends Activity
{
  public static BaseActivity sTopActivity;
  public QQAppInterface app;
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.app = ((QQAppInterface)BaseApplicationImpl.getApplication().getRuntime());
    doOnCreate(paramBundle);
  }
  
  protected boolean doOnCreate(Bundle paramBundle)
  {
    return true;
  }
  
  @Override
  protected void onNewIntent(Intent paramIntent)
  {
    super.onNewIntent(paramIntent);
    // setIntent makes later getIntent() calls return this intent, so doOnNewIntent and everything
    // after it read the new extras.
    setIntent(paramIntent);
    doOnNewIntent(paramIntent);
  }
  
  protected void doOnNewIntent(Intent paramIntent) {}
  
  @Override
  protected void onResume()
  {
    super.onResume();
    sTopActivity = this;
    doOnResume();
  }
  
  protected void doOnResume() {}
  
  @Override
  protected void onStop()
  {
    super.onStop();
    doOnStop();
  }
  
  protected void doOnStop() {}
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Cleared only while this activity is still the top one, so the entry of an activity resumed
    // later survives this one's destruction.
    if (sTopActivity == this) {
      sTopActivity = null;
    }
    doOnDestroy();
  }
  
  protected void doOnDestroy() {}
  
  @Override
  public void onBackPressed()
  {
    doOnBackPressed();
  }
  
  /**
   * By default this finishes through Activity's back handling; subclasses override this hook to
   * change it.
   */
  public void doOnBackPressed()
  {
    super.onBackPressed();
  }
}
