/*
 * Each state carries the numeric code that updateCallState matches status codes against; 2, 5 and
 * 6 are the only codes recognised.
 */
package com.tencent.qidian.cc.union;

/**
 * A call's states with their codes: B (the agent) answered, C (the customer) answered, released.
 */
public enum QidianCCCallManager$CallState
{
  CALL_STATUS_B_ANSWERED(2), CALL_STATUS_C_ANSWERED(5), CALL_STATUS_RELEASED(6);
  
  final int code;
  
  QidianCCCallManager$CallState(int paramInt)
  {
    this.code = paramInt;
  }
}
