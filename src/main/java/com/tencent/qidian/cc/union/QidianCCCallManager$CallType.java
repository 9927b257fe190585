/*
 * The single call type, recorded on the call manager when a call begins.
 */
package com.tencent.qidian.cc.union;

public enum QidianCCCallManager$CallType
{
  CALL_TYPE_VOIP;
}
