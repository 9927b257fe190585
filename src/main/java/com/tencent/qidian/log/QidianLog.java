/*
 * Writes debug and error lines to the Android log; error lines ignore the level.
 */
package com.tencent.qidian.log;

import android.util.Log;

/**
 * The module's log. Level 1 lines are always written; level 2 (colour) lines only when debug logging is on.
 */
public class QidianLog
{
  public static boolean isColorLevel()
  {
    // Checks the fixed "CCModule" tag, not the tag a line is written under.
    return Log.isLoggable("CCModule", Log.DEBUG);
  }
  
  public static void d(String paramTag, int paramLevel, String paramMsg)
  {
    if ((paramLevel == 1) || (isColorLevel())) {
      Log.d(paramTag, paramMsg);
    }
  }
  
  public static void e(String paramTag, int paramLevel, String paramMsg)
  {
    Log.e(paramTag, paramMsg);
  }
}
