/*
 * Returns an unconfigured builder on which callers set title, message and buttons; the type
 * argument is not read.
 */
package com.tencent.mobileqq.utils;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtil
{
  /* The type picks the dialog's style; every type shows a plain alert. */
  public static AlertDialog.Builder createDialog(Context paramContext, int paramInt)
  {
    return new AlertDialog.Builder(paramContext);
  }
}
