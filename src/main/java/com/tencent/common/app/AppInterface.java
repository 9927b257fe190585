/*
 * Holds the application it was built with, set once in the constructor, and hands it to subclasses
 * and callers through getApp().
 */
package com.tencent.common.app;

/**
 * The app runtime's base: it belongs to the application.
 */
public abstract class AppInterface
{
  private final BaseApplicationImpl app;
  
  protected AppInterface(BaseApplicationImpl paramBaseApplicationImpl)
  {
    this.app = paramBaseApplicationImpl;
  }
  
  public BaseApplicationImpl getApp()
  {
    return this.app;
  }
}
