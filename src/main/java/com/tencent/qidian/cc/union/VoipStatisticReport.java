/*
 * Gathers call quality statistics for one VoIP call and sends them through QidianCCHandler.
 * startReport sends a first report at once. Each non-final statisticReport reposts reportTask on
 * the main-thread handler after report.interval seconds. stopReport cancels the pending task and
 * sends a final report with end = 1. The SDK counters are cumulative, so the object keeps the last
 * values it saw and reports per-interval differences, reusing one Report instance across rounds.
 */
package com.tencent.qidian.cc.union;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.hotpatch.NotVerifyClass;
import com.tencent.mobileqq.msf.core.NetConnInfoCenter;
import com.tencent.qidian.cc.ronglian.VoIPCallHelper;
import com.tencent.qidian.log.QidianLog;
import com.yuntongxun.ecsdk.CallStatisticsInfo;

import unnamed.StatisticReportTask;

public class VoipStatisticReport
{
  public static final String TAG = "CCModule";
  /**
   * Bound to the main looper, so the delayed reportTask runs on the main thread.
   */
  Handler handler = new Handler(Looper.getMainLooper());
  AppInterface app;
  QidianCCHandler ccHandler;
  Runnable reportTask = new StatisticReportTask(this);
  VoipStatisticReport$Report report;
  String sdkCallId;
  /**
   * Start at 0, so the first round's deltas equal the SDK totals so far.
   */
  int lastCumulativeLost = 0;
  int lastBytesSent = 0;
  int lastBytesReceived = 0;
  int lastPacketsSent = 0;
  int lastPacketsReceived = 0;
  long uin;
  String callId;
  QidianCCManager ccManager;
  String peerNumber;
  
  /**
   * Takes the peer number, SDK call id and business call id in that order, and looks up the CC
   * handler and manager by fixed ids.
   */
  public VoipStatisticReport(QQAppInterface paramQQAppInterface, String paramString1, String paramString2, String paramString3)
  {
    // hotpatch class-verification hook
    boolean verifyClass = NotVerifyClass.DO_VERIFY_CLASS;
    this.app = paramQQAppInterface;
    this.uin = paramQQAppInterface.getLongAccountUin();
    this.peerNumber = paramString1;
    this.sdkCallId = paramString2;
    this.callId = paramString3;
    this.ccHandler = ((QidianCCHandler)paramQQAppInterface.getBusinessHandler(138));
    this.ccManager = ((QidianCCManager)paramQQAppInterface.getManager(196));
  }
  
  public void startReport()
  {
    QidianLog.e("CCModule", 1, "VoipStatisticReport-startReport");
    statisticReport(false);
  }
  
  public void stopReport()
  {
    QidianLog.e("CCModule", 1, "VoipStatisticReport-stopReport");
    // Cancelling first keeps a scheduled round from firing after the final report.
    this.handler.removeCallbacks(this.reportTask);
    statisticReport(true);
  }
  
  public void statisticReport(boolean paramBoolean)
  {
    QidianLog.e("CCModule", 1, "VoipStatisticReport-statisticReport: end = " + paramBoolean);
    // Null when the setup manager is not available or the SDK has no statistics for this id.
    CallStatisticsInfo localCallStatisticsInfo = VoIPCallHelper.getCallStatistics(this.sdkCallId);
    int cumulativeLost = 0;
    int bytesSent = 0;
    int bytesReceived = 0;
    int packetsReceived = 0;
    int packetsSent = 0;
    if (localCallStatisticsInfo != null)
    {
      cumulativeLost = localCallStatisticsInfo.getCumulativeLost();
      bytesSent = localCallStatisticsInfo.getBytesSent();
      bytesReceived = localCallStatisticsInfo.getBytesReceived();
      packetsReceived = localCallStatisticsInfo.getPacketsReceived();
      packetsSent = localCallStatisticsInfo.getPacketsSent();
    }
    else
    {
      QidianLog.e("CCModule", 1, "VoipStatisticReport-statisticReport: statisticsInfo == null");
    }
    // The same Report object is reused. When statistics are null, the jitter, rtt and loss rate
    // keep the previous round's values, and the deltas are 0.
    if (this.report == null) {
      this.report = new VoipStatisticReport$Report();
    }
    this.report.statisticTime = NetConnInfoCenter.getServerTime();
    this.report.callId = this.callId;
    this.report.kfExt = this.uin;
    this.report.peerTeleNum = this.peerNumber;
    // With reportInterval 0 this gives 15, so the next round is posted 15000 ms later; with 30 it
    // is posted 30000 ms later.
    this.report.interval = (this.ccManager.config.reportInterval == 0 ? 15 : this.ccManager.config.reportInterval);
    // Max and min jitter are always sent as zero; only meanJitter carries an SDK value.
    this.report.maxJitter = 0L;
    this.report.minJitter = 0L;
    if (localCallStatisticsInfo != null)
    {
      this.report.meanJitter = localCallStatisticsInfo.getJitterSamples();
      this.report.rtt = localCallStatisticsInfo.getRttMs();
      this.report.lostRate = localCallStatisticsInfo.getFractionLost();
      // counters are cumulative, so report the difference to the previous round
      this.report.lostNum = (cumulativeLost - this.lastCumulativeLost);
      // With bytesSent at 120000 now and 80000 last round, bytesSend is 40000.
      this.report.bytesSend = (bytesSent - this.lastBytesSent);
      this.report.packetsSend = (packetsSent - this.lastPacketsSent);
      this.report.bytesRecv = (bytesReceived - this.lastBytesReceived);
      this.report.packetsRecv = (packetsReceived - this.lastPacketsReceived);
    }
    else
    {
      this.report.lostNum = 0;
      this.report.bytesSend = 0;
      this.report.packetsSend = 0;
      this.report.bytesRecv = 0;
      this.report.packetsRecv = 0;
    }
    // These values are fixed and do not come from the SDK statistics.
    this.report.direction = 2;
    this.report.codec = "Opus";
    this.report.sample = 8000;
    this.report.trace = "";
    this.report.end = (paramBoolean ? 1 : 0);
    this.report.networkType = NetworkUtil.getNetworkType(this.app.getApp());
    this.report.sdkCallId = this.sdkCallId;
    // The baselines move only when statistics were read. For 80000, then null, then 150000 bytes,
    // the null round reports 0 and the next one reports 70000.
    if (localCallStatisticsInfo != null)
    {
      this.lastCumulativeLost = cumulativeLost;
      this.lastBytesSent = bytesSent;
      this.lastBytesReceived = bytesReceived;
      this.lastPacketsReceived = packetsReceived;
      this.lastPacketsSent = packetsSent;
    }
    // The log shows the baselines after they were updated, alongside the report.
    if (QidianLog.isColorLevel())
    {
      QidianLog.d("CCModule", 2, "VoipStatisticReport-statisticReport[mCumulativeLost:" + this.lastCumulativeLost + ", mByteSend: " + this.lastBytesSent + ", mByteRecv: " + this.lastBytesReceived + ", mPacketRecv: " + this.lastPacketsReceived + ", mPacketSend: " + this.lastPacketsSent + "]");
      QidianLog.d("CCModule", 2, "VoipStatisticReport-statisticReport: " + this.report.toString());
    }
    // A report is sent every round, the final one included.
    this.ccHandler.sendVoipStatisticReport(this.report);
    if (!paramBoolean) {
      // Handler.postDelayed takes milliseconds, hence the interval in seconds times 1000.
      this.handler.postDelayed(this.reportTask, this.report.interval * 1000);
    } else {
      // The final round clears any pending task, even when statisticReport(true) is called without
      // stopReport.
      this.handler.removeCallbacks(this.reportTask);
    }
  }
}
