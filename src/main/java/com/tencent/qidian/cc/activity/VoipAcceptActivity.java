/*
 * Entry point for an incoming VoIP call intent. It reads the call id and caller number. When an id
 * is present, it posts the id on the event bus and starts a tracker that handles the call. If the
 * calling screen is on top, it forwards the same intent there, and it finishes itself on every
 * path.
 */
package com.tencent.qidian.cc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.app.BaseActivity;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.hotpatch.NotVerifyClass;
import com.tencent.qidian.utils.SimpleEventBus;
import com.tencent.qidian.log.QidianLog;

public class VoipAcceptActivity
  extends IphoneTitleBarActivity
{
  public static final String TAG = "CCModule";
  
  public VoipAcceptActivity()
  {
    // hotpatch class verification marker
    boolean doVerifyClass = NotVerifyClass.DO_VERIFY_CLASS;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    QidianLog.d("CCModule", 1, "[VoipAcceptActivity]onCreate ----");
    Intent intent = getIntent();
    String callId = intent.getStringExtra("com.ccp.phone.callId");
    String callerNumber = intent.getStringExtra("com.ccp.phone.caller");
    // A null or empty id only logs an error and no tracker is made. The forwarding and finish
    // below still run.
    if (TextUtils.isEmpty(callId))
    {
      QidianLog.e("CCModule", 1, "[VoipAcceptActivity] call id is null");
    }
    else
    {
      QidianLog.d("CCModule", 1, "[VoipAcceptActivity]onCreate: mCallId =" + callId);
      QidianLog.d("CCModule", 1, "[VoipAcceptActivity]onCreate: mCallNumber =" + callerNumber);
      SimpleEventBus.getInstance().postEvent("QD_CC_on_get_callId", callId);
      // The tracker is not stored. It stays in use through the registrations made in its
      // constructor and start until onCallReleased tears them down.
      VoipAcceptActivity$VoipEventTracker tracker = new VoipAcceptActivity$VoipEventTracker(this.app, callId, callerNumber);
      tracker.start();
    }
    if (BaseActivity.sTopActivity instanceof VoipCallingActivity)
    {
      // The original intent and its extras are reused; only the target class changes.
      intent.setClass(BaseApplicationImpl.getContext(), VoipCallingActivity.class);
      startActivity(intent);
    }
    finish();
  }
}
