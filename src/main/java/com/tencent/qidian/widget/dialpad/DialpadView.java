/*
 * Binds itself after inflation by walking its whole view tree. The EditText it finds becomes the
 * digits field, and every one-character TextView labelled 0-9, * or # gets a touch listener that
 * appends that character to the field. The layout must contain an EditText, because key touches
 * and setCanDigitsBeEdited use the field without a null check.
 */
package com.tencent.qidian.widget.dialpad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialpad: its keys are the buttons inside it labelled with a digit, * or #. Pressing a key puts its
 * character into the digits field inside it; the keys' clicks stay free for the screen.
 */
public class DialpadView
  extends LinearLayout
{
  private EditText digits;
  
  public DialpadView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    bindKeys(this);
  }
  
  private void bindKeys(ViewGroup paramViewGroup)
  {
    for (int i = 0; i < paramViewGroup.getChildCount(); i++)
    {
      View localView = paramViewGroup.getChildAt(i);
      // EditText extends TextView, so it must be tested first or a one-digit field would be taken
      // for a key; if there are several, the last one found wins. The length check in the next
      // branch keeps out an empty label and runs such as "12", which contains() alone would
      // accept.
      if (localView instanceof EditText) {
        this.digits = ((EditText)localView);
      } else if ((localView instanceof TextView) && ("0123456789*#".contains(((TextView)localView).getText())) && (((TextView)localView).length() == 1)) {
        localView.setOnTouchListener(this::onKeyTouch);
      } else if (localView instanceof ViewGroup) {
        bindKeys((ViewGroup)localView);
      }
    }
  }
  
  private boolean onKeyTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Appending only on ACTION_DOWN gives one character per press, not a second one on release.
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
      this.digits.append(((TextView)paramView).getText());
    }
    // Returning false leaves the event unconsumed, so the key's own click handling still runs.
    return false;
  }
  
  /* Theme 0 is light keys on a dark pad, any other dark keys on a light pad. */
  public void setTheme(int paramInt)
  {
    setBackgroundColor(paramInt == 0 ? Color.DKGRAY : Color.WHITE);
    setKeyColor(this, paramInt == 0 ? Color.WHITE : Color.BLACK);
  }
  
  private void setKeyColor(ViewGroup paramViewGroup, int paramInt)
  {
    for (int i = 0; i < paramViewGroup.getChildCount(); i++)
    {
      View localView = paramViewGroup.getChildAt(i);
      // Every TextView in the tree is recoloured, including the digits field, not only the keys.
      if (localView instanceof TextView) {
        ((TextView)localView).setTextColor(paramInt);
      } else if (localView instanceof ViewGroup) {
        setKeyColor((ViewGroup)localView, paramInt);
      }
    }
  }
  
  /* Whether the digits can be typed or moved through by hand, besides the keys. */
  public void setCanDigitsBeEdited(boolean paramBoolean)
  {
    this.digits.setFocusable(paramBoolean);
    this.digits.setCursorVisible(paramBoolean);
  }
  
  public void setExpanded(boolean paramBoolean)
  {
    setVisibility(paramBoolean ? View.VISIBLE : View.GONE);
  }
}
