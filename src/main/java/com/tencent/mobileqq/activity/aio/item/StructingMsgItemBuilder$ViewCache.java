/*
 * Recycles views per key using two CacheMaps: active entries that are bound to a group, and
 * scrapped entries that are free to reuse. obtainView first moves any active entry that the target
 * group currently holds into scrap. It then takes the first scrapped entry for the key, binds it
 * to the group and marks it active. The result is that entry's view, or null. addView registers a
 * newly built view as active, and clear empties both maps.
 */
package com.tencent.mobileqq.activity.aio.item;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.mobileqq.hotpatch.NotVerifyClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.ViewEntry;

public class StructingMsgItemBuilder$ViewCache
{
  private static final String TAG;
  private StructingMsgItemBuilder$CacheMap activeViews = new StructingMsgItemBuilder$CacheMap();
  private StructingMsgItemBuilder$CacheMap scrapViews = new StructingMsgItemBuilder$CacheMap();
  
  static
  {
    // Hotpatch class-verification marker
    boolean doVerify = NotVerifyClass.DO_VERIFY_CLASS;
    TAG = StructingMsgItemBuilder$ViewCache.class.getSimpleName();
  }
  
  public void addView(String paramString, View paramView, ViewGroup paramViewGroup)
  {
    // Entries added here can later be moved to scrap by recycleViews when their group is reused.
    this.activeViews.add(new ViewEntry(paramString, paramView, paramViewGroup));
  }
  
  public void clear()
  {
    this.activeViews.clear();
    this.scrapViews.clear();
  }
  
  private int countViews(HashMap<String, ArrayList<ViewEntry>> paramHashMap)
  {
    Iterator<String> localIterator = paramHashMap.keySet().iterator();
    int i = 0;
    while (localIterator.hasNext())
    {
      String str = localIterator.next();
      i += this.activeViews.get(str).size();
    }
    return i;
  }
  
  /**
   * Reports how many entries the map holds for the key, as "key N"; an absent key gives "key 0".
   */
  private String describeKey(HashMap<String, ArrayList<ViewEntry>> paramHashMap, String paramString)
  {
    ArrayList<ViewEntry> localArrayList = paramHashMap.get(paramString);
    if (localArrayList == null) {
      return "key 0";
    }
    return "key " + localArrayList.size();
  }
  
  public View obtainView(String paramString, ViewGroup paramViewGroup)
  {
    // Recycling first lets a group that is reused for the same key get its own former view back,
    // unless an older scrap entry comes first in the list.
    recycleViews(paramString, paramViewGroup);
    ViewEntry localViewEntry = takeScrapView(paramString, paramViewGroup);
    if (localViewEntry != null) {
      return localViewEntry.getView();
    }
    return null;
  }
  
  /* Moves the first active entry bound to the given group into the scrap list, emptying the group. */
  public void recycleViews(String paramString, ViewGroup paramViewGroup)
  {
    if (paramViewGroup == null) {
      return;
    }
    ArrayList<ViewEntry> localArrayList = this.activeViews.get(paramString);
    Iterator<ViewEntry> localIterator = localArrayList.iterator();
    ViewEntry localViewEntry = null;
    while (localIterator.hasNext())
    {
      ViewEntry localCandidate = localIterator.next();
      // Only the first entry bound to this exact group instance is recycled.
      if ((localCandidate != null) && (localCandidate.getGroup() != null) && (localCandidate.getGroup() == paramViewGroup))
      {
        localViewEntry = localCandidate;
        break;
      }
    }
    if (localViewEntry != null)
    {
      // Emptying the group detaches the view, so it can later be bound to another group from
      // scrap.
      localViewEntry.getGroup().removeAllViews();
      this.activeViews.remove(localViewEntry);
      this.scrapViews.add(localViewEntry);
    }
  }
  
  /* Binds the first scrapped entry for the key to the group and moves it back to the active list. */
  private ViewEntry takeScrapView(String paramString, ViewGroup paramViewGroup)
  {
    ViewEntry localViewEntry = null;
    // Looking up an unknown key leaves an empty list stored under it in scrapViews.
    Iterator<ViewEntry> localIterator = this.scrapViews.get(paramString).iterator();
    while (localIterator.hasNext())
    {
      ViewEntry localCandidate = localIterator.next();
      if (localCandidate != null)
      {
        localCandidate.bind(paramViewGroup);
        localViewEntry = localCandidate;
        break;
      }
    }
    // When no scrapped entry exists, both calls receive null and do nothing, and null is returned.
    this.scrapViews.remove(localViewEntry);
    this.activeViews.add(localViewEntry);
    return localViewEntry;
  }
}
