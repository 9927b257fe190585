package com.tencent.qidian.cc.activity;

/**
 * Receives one DTMF character per keypad press during a VoIP call.
 */
public abstract interface VoipCallingActivity$OnSendDTMFDelegate
{
  public abstract void sendDtmf(char paramChar);
}
