/*
 * Callback that receives one DTMF character from the calling screen to send.
 */
package com.tencent.qidian.cc.activity;

public interface VoipCallingActivity$OnSendDTMFDelegate
{
  void sendDtmf(char paramChar);
}
