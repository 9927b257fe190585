/*
 * Keeps managers and the business handler in one map keyed by id, creating each on its first
 * request. Both getters hold the object's lock, so concurrent first requests still get a single
 * instance. Unknown ids return null and are never stored. Preferences and the signed-in account
 * come from the application's shared preferences file.
 */
package com.tencent.mobileqq.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.common.app.AppInterface;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qidian.cc.union.QidianCCCallManager;
import com.tencent.qidian.cc.union.QidianCCHandler;
import com.tencent.qidian.cc.union.QidianCCManager;

import java.util.HashMap;

/**
 * The app runtime: it creates each manager and business handler on first use and keeps it.
 */
public class QQAppInterface
  extends AppInterface
{
  private final HashMap<Integer, Object> managers = new HashMap<Integer, Object>();
  
  public QQAppInterface(BaseApplicationImpl paramBaseApplicationImpl)
  {
    super(paramBaseApplicationImpl);
  }
  
  /* 196 is the call-centre manager, 197 its call manager. */
  public synchronized Object getManager(int paramInt)
  {
    Object localObject = this.managers.get(paramInt);
    // Null means not yet created; any id other than 196 or 197 returns null here without storing
    // anything.
    if (localObject == null)
    {
      if (paramInt == 196) {
        localObject = new QidianCCManager(this);
      } else if (paramInt == 197) {
        localObject = new QidianCCCallManager(this);
      } else {
        return null;
      }
      this.managers.put(paramInt, localObject);
    }
    return localObject;
  }
  
  /* 138 is the call-centre handler. */
  public synchronized Object getBusinessHandler(int paramInt)
  {
    if (paramInt != 138) {
      return null;
    }
    // The handler shares the map with the managers; 138 does not match either manager id, so the
    // entries never collide.
    if (!this.managers.containsKey(paramInt)) {
      this.managers.put(paramInt, new QidianCCHandler());
    }
    return this.managers.get(paramInt);
  }
  
  public SharedPreferences getPreferences()
  {
    return getApp().getSharedPreferences("mobileqq", Context.MODE_PRIVATE);
  }
  
  /* The signed-in account; sign-in itself keeps it in the preferences. */
  public long getLongAccountUin()
  {
    // 0 when no account has been stored.
    return getPreferences().getLong("uin", 0L);
  }
}
