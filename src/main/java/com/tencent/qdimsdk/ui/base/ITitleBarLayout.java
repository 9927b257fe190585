package com.tencent.qdimsdk.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar with left and right areas, each an icon and text, plus a title. The getters expose the
 * views so callers can restyle them directly.
 */
public abstract interface ITitleBarLayout
{
  public abstract ImageView getLeftIcon();
  
  public abstract LinearLayout getLeftLayout();
  
  public abstract TextView getLeftTextView();
  
  public abstract ImageView getRightIcon();
  
  public abstract LinearLayout getRightLayout();
  
  public abstract TextView getRightTextView();
  
  public abstract TextView getTitleView();
  
  public abstract void setLeftIcon(int resId);
  
  public abstract void setOnLeftClickListener(View.OnClickListener listener);
  
  public abstract void setOnRightClickListener(View.OnClickListener listener);
  
  public abstract void setRightIcon(int resId);
  
  /**
   * position selects which area shows the title.
   */
  public abstract void setTitle(String title, ITitleBarLayout$POSITION position);
}
