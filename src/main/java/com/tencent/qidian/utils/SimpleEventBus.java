/*
 * Keeps one process-wide map from event name to listeners, and every change to it holds the
 * instance lock. postEvent copies a name's listeners under the lock and calls them outside it. A
 * listener may therefore register or unregister during delivery, and the change takes effect from
 * the next post.
 */
package com.tencent.qidian.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands each posted event, on the posting thread, to every listener registered for it.
 */
public class SimpleEventBus
{
  private static final SimpleEventBus instance = new SimpleEventBus();
  private final HashMap<String, List<SimpleEventBus$OnEventListener>> listeners = new HashMap<String, List<SimpleEventBus$OnEventListener>>();
  
  public static SimpleEventBus getInstance()
  {
    return instance;
  }
  
  public synchronized void register(String paramString, SimpleEventBus$OnEventListener paramOnEventListener)
  {
    // Adding the same listener twice makes it run twice per post.
    this.listeners.computeIfAbsent(paramString, key -> new ArrayList<SimpleEventBus$OnEventListener>()).add(paramOnEventListener);
  }
  
  public synchronized void unregister(String paramString)
  {
    this.listeners.remove(paramString);
  }
  
  public synchronized void unregister(String paramString, SimpleEventBus$OnEventListener paramOnEventListener)
  {
    List<SimpleEventBus$OnEventListener> localList = this.listeners.get(paramString);
    if (localList != null) {
      // List.remove drops only the first match, and an emptied list stays in the map.
      localList.remove(paramOnEventListener);
    }
  }
  
  public void postEvent(String paramString, Object paramObject)
  {
    List<SimpleEventBus$OnEventListener> localList;
    synchronized (this)
    {
      localList = new ArrayList<SimpleEventBus$OnEventListener>(this.listeners.getOrDefault(paramString, new ArrayList<SimpleEventBus$OnEventListener>()));
    }
    for (SimpleEventBus$OnEventListener localListener : localList) {
      localListener.onEvent(paramString, paramObject);
    }
  }
}
