/*
 * Builds one SDK event report as a JSON string and keeps a pool of report objects for reuse.
 * obtain pops the head of a singly linked list chained through next, or allocates a new object
 * when the list is empty. Callers fill the package-private fields, and toJsonString writes them,
 * plus server time and network type, into the object's cached JSONObject. recycle pushes the
 * object back onto the list. Every pool read or write holds poolLock, and clearPool drops the
 * whole list.
 */
package com.tencent.qidian.cc.ronglian;

import android.content.Context;

import com.tencent.mobileqq.hotpatch.NotVerifyClass;
import com.tencent.mobileqq.msf.core.NetConnInfoCenter;
import com.tencent.mobileqq.utils.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class SDKCoreHelper$ReportParam
{
  static SDKCoreHelper$ReportParam pool;
  /**
   * Counts the objects now linked from pool; recycle stops adding at MAX_POOL_SIZE, so the list
   * holds at most 50.
   */
  private static int poolSize;
  private static final int MAX_POOL_SIZE = 50;
  private static final Object poolLock;
  int event;
  JSONObject json;
  /**
   * Links to the next pooled object; it is only read while this object sits in the pool.
   */
  SDKCoreHelper$ReportParam next;
  String retMsg;
  int retCode;
  String trace;
  String peerPhone;
  String agentVoip;
  String callId;
  
  static
  {
    boolean doVerify = NotVerifyClass.DO_VERIFY_CLASS;
    poolLock = new Object();
  }
  
  public static void clearPool()
  {
    synchronized (poolLock)
    {
      pool = null;
    }
  }
  
  public static SDKCoreHelper$ReportParam obtain()
  {
    synchronized (poolLock)
    {
      if (pool != null)
      {
        SDKCoreHelper$ReportParam instance = pool;
        // Pops the head, so the returned object's next still points into the list, but nothing
        // reads it until it is recycled again.
        pool = instance.next;
        poolSize -= 1;
        return instance;
      }
    }
    return new SDKCoreHelper$ReportParam();
  }
  
  public void recycle()
  {
    synchronized (poolLock)
    {
      // When 50 objects are already pooled, this one is not linked in.
      if (poolSize < MAX_POOL_SIZE)
      {
        this.next = pool;
        pool = this;
        poolSize += 1;
      }
    }
  }
  
  /**
   * The JSONObject is created once and kept across reuse; each toJsonString puts the same ten
   * keys, so the previous report's values are overwritten.
   */
  private JSONObject getJsonObject()
  {
    if (this.json != null) {
      return this.json;
    }
    this.json = new JSONObject();
    return this.json;
  }
  
  /**
   * 注意：该方法会改变当前对象的状态
   */
  String toJsonString(Context context)
  {
    // Stays null when a put throws JSONException, so callers may receive null.
    String reportString = null;
    try
    {
      JSONObject jsonObject = getJsonObject();
      jsonObject.put("time", NetConnInfoCenter.getServerTime());
      jsonObject.put("event", this.event);
      jsonObject.put("ret_code", this.retCode);
      jsonObject.put("ret_msg", this.retMsg);
      jsonObject.put("trace", this.trace);
      jsonObject.put("sdk_version", "5.3.1.32");
      jsonObject.put("peer_phone", this.peerPhone);
      jsonObject.put("agent_voip", this.agentVoip);
      jsonObject.put("callid", this.callId);
      jsonObject.put("network_type", NetworkUtil.getNetworkType(context));
      reportString = jsonObject.toString();
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return reportString;
  }
}
