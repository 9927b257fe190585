/*
 * Contract for a title bar with left and right slots, each exposing a container, icon and text
 * view, plus a title view. Setters change the icons, the click listeners and the title's
 * placement.
 */
package com.tencent.qdimsdk.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public interface ITitleBarLayout
{
  ImageView getLeftIcon();
  
  LinearLayout getLeftLayout();
  
  TextView getLeftTextView();
  
  ImageView getRightIcon();
  
  LinearLayout getRightLayout();
  
  TextView getRightTextView();
  
  TextView getTitleView();
  
  void setLeftIcon(int resId);
  
  void setOnLeftClickListener(View.OnClickListener listener);
  
  void setOnRightClickListener(View.OnClickListener listener);
  
  void setRightIcon(int resId);
  
  void setTitle(String title, ITitleBarLayout$POSITION position);
}
