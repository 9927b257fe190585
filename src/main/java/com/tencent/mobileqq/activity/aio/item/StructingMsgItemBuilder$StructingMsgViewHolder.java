/*
 * Holds the widgets and state of one structured-message bubble row: bubble and content layouts, a
 * progress text view with a flag for whether progress is shown, and the session info, added to the
 * base holder's fields.
 */
package com.tencent.mobileqq.activity.aio.item;

import android.widget.RelativeLayout;

import com.tencent.mobileqq.activity.aio.BaseBubbleBuilder$ViewHolder;
import com.tencent.mobileqq.activity.aio.SessionInfo;
import com.tencent.mobileqq.customviews.MessageProgressTextView;
import com.tencent.mobileqq.hotpatch.NotVerifyClass;

public class StructingMsgItemBuilder$StructingMsgViewHolder
  extends BaseBubbleBuilder$ViewHolder
{
  public RelativeLayout bubbleLayout;
  public RelativeLayout contentLayout;
  public boolean hasProgress;
  public MessageProgressTextView progressText;
  public SessionInfo sessionInfo;
  
  public StructingMsgItemBuilder$StructingMsgViewHolder()
  {
    // Hotpatch class-verification marker
    boolean doVerify = NotVerifyClass.DO_VERIFY_CLASS;
  }
}
