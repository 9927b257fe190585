/*
 * Runnable that makes one statisticReport(false) call on the report it was given, so that the call
 * can be posted or scheduled.
 */
package unnamed;

import com.tencent.qidian.cc.union.VoipStatisticReport;

/* One periodic round of a call's statistics. */
public class StatisticReportTask
  implements Runnable
{
  private final VoipStatisticReport report;
  
  public StatisticReportTask(VoipStatisticReport paramVoipStatisticReport)
  {
    this.report = paramVoipStatisticReport;
  }
  
  public void run()
  {
    this.report.statisticReport(false);
  }
}
