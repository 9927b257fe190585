/*
 * Converts dp to whole pixels using the display density; for example, 10 dp at density 2.75 gives
 * 27.5 + 0.5, truncated to 28 px.
 */
package com.tencent.mobileqq.activity.aio;

import android.content.res.Resources;

public class AIOUtils
{
  /* Converts density-independent pixels to whole pixels, rounded to the nearest. */
  public static int dpToPx(float paramFloat, Resources paramResources)
  {
    return (int)(paramFloat * paramResources.getDisplayMetrics().density + 0.5F);
  }
}
