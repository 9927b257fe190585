package com.tencent.mobileqq.app;

/**
 * The app's activities that show the system title bar.
 */
public class IphoneTitleBarActivity
  extends BaseActivity
{
}
