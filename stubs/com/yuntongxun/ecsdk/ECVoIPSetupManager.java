package com.yuntongxun.ecsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the VoIP SDK's audio setup: it keeps the ring tones, mute and speaker, and each call's statistics.
 */
public class ECVoIPSetupManager
{
  final Map<String, CallStatisticsInfo> statistics = new HashMap<String, CallStatisticsInfo>();
  private final Map<String, String> ringTones = new HashMap<String, String>();
  private boolean mute;
  private boolean loudSpeaker;
  
  public void setInComingRingUrl(boolean paramBoolean, String paramString)
  {
    this.ringTones.put("incoming", paramBoolean + " " + paramString);
  }
  
  public void setOutGoingRingUrl(boolean paramBoolean, String paramString)
  {
    this.ringTones.put("outgoing", paramBoolean + " " + paramString);
  }
  
  public void setBusyRingTone(boolean paramBoolean, String paramString)
  {
    this.ringTones.put("busy", paramBoolean + " " + paramString);
  }
  
  public CallStatisticsInfo getCallStatistics(String paramString, boolean paramBoolean)
  {
    return this.statistics.get(paramString);
  }
  
  public boolean getLoudSpeakerStatus()
  {
    return this.loudSpeaker;
  }
  
  public boolean getMuteStatus()
  {
    return this.mute;
  }
  
  public void enableLoudSpeaker(boolean paramBoolean)
  {
    this.loudSpeaker = paramBoolean;
  }
  
  public void setMute(boolean paramBoolean)
  {
    this.mute = paramBoolean;
  }
}
