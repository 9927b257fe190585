package com.yuntongxun.ecsdk;

/**
 * Stand-in for the VoIP SDK's notification options, kept as set.
 */
public class ECNotifyOptions
{
  private boolean newMsgNotify;
  private int icon;
  private boolean silenceEnable;
  private int[] silenceTime;
  private boolean shake;
  private boolean sound;
  
  public void setNewMsgNotify(boolean paramBoolean)
  {
    this.newMsgNotify = paramBoolean;
  }
  
  public void setIcon(int paramInt)
  {
    this.icon = paramInt;
  }
  
  public void setSilenceEnable(boolean paramBoolean)
  {
    this.silenceEnable = paramBoolean;
  }
  
  public void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute)
  {
    this.silenceTime = new int[] { startHour, startMinute, endHour, endMinute };
  }
  
  public void enableShake(boolean paramBoolean)
  {
    this.shake = paramBoolean;
  }
  
  public void enableSound(boolean paramBoolean)
  {
    this.sound = paramBoolean;
  }
}
