/*
 * Only the three constants, with no fields or behaviour.
 */
package com.tencent.qdimsdk.ui.base;

/**
 * The title bar's areas that can show the title.
 */
public enum ITitleBarLayout$POSITION
{
  LEFT, MIDDLE, RIGHT;
}
