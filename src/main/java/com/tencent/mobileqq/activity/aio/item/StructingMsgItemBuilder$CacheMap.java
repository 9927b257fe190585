/*
 * Groups view entries into one list per key, on top of HashMap. The overriding get creates and
 * stores an empty list for a missing key, so add and remove never meet a null list. remove also
 * drops a key once its list becomes empty.
 */
package com.tencent.mobileqq.activity.aio.item;

import com.tencent.mobileqq.hotpatch.NotVerifyClass;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ViewEntry;

class StructingMsgItemBuilder$CacheMap
  extends HashMap<String, ArrayList<ViewEntry>>
{
  private static final long serialVersionUID = -7873031099646660622L;
  
  StructingMsgItemBuilder$CacheMap()
  {
    // Hotpatch class-verification marker
    boolean doVerify = NotVerifyClass.DO_VERIFY_CLASS;
  }
  
  public void add(ViewEntry paramViewEntry)
  {
    // An entry with a null key is still stored, under the null key, because HashMap accepts null
    // keys.
    if (paramViewEntry != null) {
      get(paramViewEntry.key).add(paramViewEntry);
    }
  }
  
  /* Returns the list for the key, creating and storing an empty one when absent. */
  public ArrayList<ViewEntry> get(String paramString)
  {
    ArrayList<ViewEntry> localArrayList = super.get(paramString);
    if (localArrayList == null)
    {
      localArrayList = new ArrayList<ViewEntry>();
      put(paramString, localArrayList);
    }
    return localArrayList;
  }
  
  public void remove(ViewEntry paramViewEntry)
  {
    if ((paramViewEntry != null) && (paramViewEntry.key != null))
    {
      ArrayList<ViewEntry> localArrayList = get(paramViewEntry.key);
      localArrayList.remove(paramViewEntry);
      if (localArrayList.isEmpty()) {
        // The argument is a String, so this resolves to HashMap.remove(Object) and drops the
        // emptied key instead of calling this method again.
        remove(paramViewEntry.key);
      }
    }
  }
}
