/*
 * Listens for phone-call broadcasts and releases the VoIP call the helper holds as current while
 * the helper reports being in a call.
 */
package com.tencent.qidian.cc.ronglian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import com.tencent.mobileqq.hotpatch.NotVerifyClass;

/**
 * The phone's own call takes the line: answering or dialling one while a VoIP call is on ends the VoIP call.
 */
public class PhoneStateBroadcastReceiver
  extends BroadcastReceiver
{
  static
  {
    // hotpatch class-verification hook
    boolean verifyClass = NotVerifyClass.DO_VERIFY_CLASS;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    // Either a new outgoing phone call or the phone going off-hook ends the VoIP call; ringing or
    // going idle leaves it. Both checks on the helper must pass, and the id to release is read
    // from its current call.
    if ((VoIPCallHelper.isInCall()) && (VoIPCallHelper.getInstance().currentCall != null) && ((Intent.ACTION_NEW_OUTGOING_CALL.equals(paramIntent.getAction())) || (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(paramIntent.getStringExtra(TelephonyManager.EXTRA_STATE))))) {
      VoIPCallHelper.releaseCall(VoIPCallHelper.getInstance().currentCall.callId);
    }
  }
}
