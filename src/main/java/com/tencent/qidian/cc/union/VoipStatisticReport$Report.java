/*
 * Mutable holder for one round of call quality statistics, filled in and reused by
 * VoipStatisticReport and passed to QidianCCHandler.sendVoipStatisticReport. Fields are
 * package-private and written directly. toString renders every field except reservedJitter and
 * reservedText as label:value pairs in a fixed order for debug logging.
 */
package com.tencent.qidian.cc.union;

import com.tencent.mobileqq.hotpatch.NotVerifyClass;

public class VoipStatisticReport$Report
{
  /**
   * Business call id, as opposed to sdkCallId, which is the id passed to the SDK to look up
   * statistics.
   */
  String callId;
  int rtt;
  String trace;
  /**
   * Set to 1 on the final report sent by stopReport, 0 otherwise.
   */
  int end;
  String sdkCallId;
  int lostRate;
  long minJitter;
  /**
   * The byte and packet counts, like lostNum, hold the difference since the previous round, not
   * SDK totals.
   */
  int bytesSend;
  int packetsRecv;
  long reservedJitter;
  int sample;
  long meanJitter;
  int lostNum;
  /**
   * statisticReport always writes 2 here.
   */
  int direction;
  long statisticTime;
  int bytesRecv;
  String codec;
  long maxJitter;
  /**
   * Filled with the account uin.
   */
  long kfExt;
  int networkType;
  String reservedText;
  int packetsSend;
  /**
   * Seconds between reports; 15 when the configured value is 0.
   */
  int interval;
  String peerTeleNum;
  
  public VoipStatisticReport$Report()
  {
    // hotpatch class-verification hook
    boolean verifyClass = NotVerifyClass.DO_VERIFY_CLASS;
  }
  
  @Override
  public String toString()
  {
    // Produces text like "Report[uint64_statistic_time:…, str_callid:…, …]", with each label
    // prefixed by str_, uint32_ or uint64_; null strings print as "null".
    StringBuilder localStringBuilder = new StringBuilder("Report").append("[").append("uint64_statistic_time:").append(this.statisticTime);
    localStringBuilder.append(", ").append("str_callid:").append(this.callId);
    localStringBuilder.append(", ").append("uint64_kfext:").append(this.kfExt);
    localStringBuilder.append(", ").append("str_peer_tele_num:").append(this.peerTeleNum);
    localStringBuilder.append(", ").append("uint32_interval:").append(this.interval);
    localStringBuilder.append(", ").append("uint64_max_jitter:").append(this.maxJitter);
    localStringBuilder.append(", ").append("uint64_min_jitter:").append(this.minJitter);
    localStringBuilder.append(", ").append("uint64_mean_jitter:").append(this.meanJitter);
    localStringBuilder.append(", ").append("uint32_rtt:").append(this.rtt);
    localStringBuilder.append(", ").append("uint32_lost_rate:").append(this.lostRate);
    localStringBuilder.append(", ").append("uint32_lost_num:").append(this.lostNum);
    localStringBuilder.append(", ").append("uint32_bytes_send:").append(this.bytesSend);
    localStringBuilder.append(", ").append("uint32_packets_send:").append(this.packetsSend);
    localStringBuilder.append(", ").append("uint32_bytes_recv:").append(this.bytesRecv);
    localStringBuilder.append(", ").append("uint32_packets_recv:").append(this.packetsRecv);
    localStringBuilder.append(", ").append("uint32_statistic_direction:").append(this.direction);
    localStringBuilder.append(", ").append("str_codec:").append(this.codec);
    localStringBuilder.append(", ").append("uint32_sample:").append(this.sample);
    localStringBuilder.append(", ").append("str_trace:").append(this.trace);
    localStringBuilder.append(", ").append("uint32_end:").append(this.end);
    localStringBuilder.append(", ").append("uint32_network_type:").append(this.networkType);
    localStringBuilder.append(", ").append("str_sdk_callid:").append(this.sdkCallId);
    return localStringBuilder.append("]").toString();
  }
}
