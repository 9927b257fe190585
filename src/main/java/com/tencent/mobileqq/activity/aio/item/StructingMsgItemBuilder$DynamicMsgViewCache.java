/*
 * Keeps at most one view entry per key and hands it to whatever group asks for that key.
 * getContentView first empties the group if the cached entry is already bound to that same group.
 * It then rebinds the entry to the group and returns its view, or returns null when nothing is
 * cached for the key.
 */
package com.tencent.mobileqq.activity.aio.item;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.mobileqq.hotpatch.NotVerifyClass;

import java.util.HashMap;

import unnamed.ViewEntry;

public class StructingMsgItemBuilder$DynamicMsgViewCache
  extends HashMap<String, ViewEntry>
{
  public StructingMsgItemBuilder$DynamicMsgViewCache()
  {
    // Hotpatch class-verification marker
    boolean doVerify = NotVerifyClass.DO_VERIFY_CLASS;
  }
  
  public View getContentView(String paramString, ViewGroup paramViewGroup)
  {
    // Clearing first means the group holds no leftover children when bind is called on it again.
    onMovedToScrapHeap(paramString, paramViewGroup);
    ViewEntry localViewEntry = super.get(paramString);
    if (localViewEntry != null)
    {
      localViewEntry.bind(paramViewGroup);
      return localViewEntry.getView();
    }
    return null;
  }
  
  public void onMovedToScrapHeap(String paramString, ViewGroup paramViewGroup)
  {
    if (paramViewGroup != null)
    {
      ViewEntry localViewEntry = super.get(paramString);
      // This is an identity check: a different group that merely looks equal is left untouched.
      if ((localViewEntry != null) && (localViewEntry.getGroup() != null) && (localViewEntry.getGroup() == paramViewGroup)) {
        localViewEntry.getGroup().removeAllViews();
      }
    }
  }
  
  public void put(String paramString, View paramView, ViewGroup paramViewGroup)
  {
    // Any previous entry for the key is discarded and replaced by a fresh entry.
    super.remove(paramString);
    super.put(paramString, new ViewEntry(paramString, paramView, paramViewGroup));
  }
}
