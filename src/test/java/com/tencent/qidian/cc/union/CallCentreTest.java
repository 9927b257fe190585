/*
 * Runs the call-centre module end to end under Robolectric. Every test starts the application with
 * call-centre settings in its preferences, so the manager initialises the SDK and signs in. The
 * tests then drive SDK callbacks, calls, and the accept and calling screens. Results are read from
 * the lines the backend received, the broadcasts sent, the SDK's call table and the screens'
 * views. The main looper is idled, sometimes for set durations, to run posted and scheduled work.
 */
package com.tencent.qidian.cc.union;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.qidian.backend.Backend;
import com.tencent.qidian.cc.activity.VoipAcceptActivity;
import com.tencent.qidian.cc.activity.VoipCallingActivity;
import com.tencent.qidian.cc.ronglian.SDKCoreHelper;
import com.tencent.qidian.cc.ronglian.VoIPCallHelper;
import com.tencent.qidian.cc.ronglian.VoIPCallHelper$OnCallEventNotifyListener;
import com.tencent.qidian.cc.ronglian.PhoneStateBroadcastReceiver;
import com.yuntongxun.ecsdk.CallStatisticsInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.core.InnerCallBytes;
import com.yuntongxun.ecsdk.core.call.CallBytesServiceImpl;
import com.yuntongxun.ecsdk.core.jni.ICallBytesNative;
import com.yuntongxun.ecsdk.core.remote.CallBytesListener;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CallCentreTest
{
  BaseApplicationImpl app = (BaseApplicationImpl)RuntimeEnvironment.getApplication();
  List<String> events = new ArrayList<>();
  /**
   * Records only the five call events, in order; call-back and video-ratio events are ignored.
   */
  VoIPCallHelper$OnCallEventNotifyListener recorder = new VoIPCallHelper$OnCallEventNotifyListener()
  {
    public void onCallAlerting(String id) { events.add("alerting"); }
    public void onCallAnswered(String id) { events.add("answered"); }
    public void onCallProceeding(String id) { events.add("proceeding"); }
    public void onCallReleased(String id) { events.add("released"); }
    public void onMakeCallFailed(String id, int reason) { events.add("failed"); }
    public void onMakeCallback(ECError error, String caller, String called) {}
    public void onVideoRatioChanged(VideoRatio ratio) {}
  };

  @Before
  public void signIn()
  {
    start("pw", 0);
  }

  @After
  public void shutDown()
  {
    app.onTerminate();
  }

  void start(String password, int mode)
  {
    // Terminates any running runtime first, so a test can restart the app with other settings. It
    // then clears what an earlier start produced.
    app.onTerminate();
    Backend.received.clear();
    shadowOf(app).clearBroadcastIntents();
    // commit() writes synchronously, so onCreate already reads these values. Each server list
    // holds one host:port entry.
    app.getSharedPreferences("mobileqq", Context.MODE_PRIVATE).edit().putLong("uin", 1001).putString("cc_user_id", "agent1")
        .putString("cc_app_key", "key").putString("cc_password", password).putString("cc_connectors", "127.0.0.1:8088")
        .putString("cc_lvs", "127.0.0.1:8888").putString("cc_file_servers", "127.0.0.1:8090")
        .putInt("cc_call_mode", mode).commit();
    app.onCreate();
  }

  QidianCCManager manager()
  {
    return (QidianCCManager)((QQAppInterface)app.getRuntime()).getManager(196);
  }

  QidianCCCallManager callManager()
  {
    return (QidianCCCallManager)((QQAppInterface)app.getRuntime()).getManager(197);
  }

  List<String> sent(String text)
  {
    // Backend lines containing the text, in the order they arrived.
    return Backend.received.stream().filter(line -> line.contains(text)).collect(Collectors.toList());
  }

  List<Integer> connectBroadcasts()
  {
    // The "error" extra of each SDK connect broadcast, in order, or 0 where the extra is absent.
    return shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getAction().equals(SDKCoreHelper.ACTION_SDK_CONNECT))
        .map(i -> i.getIntExtra("error", 0)).collect(Collectors.toList());
  }

  @Test
  public void appStartInitialisesSdkAndSignsIn()
  {
    assertTrue(ECDevice.isInitialized());
    assertEquals(1, sent("eventName=ccSdkInit, uin=1001, result=1, flag=0").size());
    assertTrue(sent("sdkReport").get(0).contains("\"event\":1"));
    assertEquals(1, sent("eventName=ccSdkLogin, uin=1001, result=1, flag=0").size());
    // Exactly two connect broadcasts arrive, 0 and then 200, and 200 is also the ret_code of the
    // sign-in report.
    assertEquals(Arrays.asList(0, 200), connectBroadcasts());
    assertTrue(manager().isCallAvailable());
    assertEquals(1, sent("\"ret_code\":200").size());
    // Only the connector comes from the config. With a null LVS list and an empty file-server
    // list, those sections still get a server, on a host other than the configured one.
    assertTrue(SDKCoreHelper.setUpXml(manager().config.connectorList, null, new ArrayList<>()).endsWith(
        "<Connector><server><host>127.0.0.1</host><port>8088</port></server></Connector><LVS><server><host>203.0.113.10</host>"
        + "<port>8888</port></server></LVS><FileServer><server><host>203.0.113.10</host><port>8090</port></server></FileServer></ServerAddr>"));
  }

  @Test
  public void invalidLoginParamsBroadcastMinusOneAndDoNotSignIn()
  {
    // The default start's broadcasts were cleared by this restart, so -1 is the only one.
    start("", 0);
    assertEquals(Arrays.asList(-1), connectBroadcasts());
    assertFalse(manager().isCallAvailable());
  }

  @Test
  public void connectFailuresReportAndKickOffBroadcasts()
  {
    // Two failures with the same code: the first carries a text and the second an empty one. The
    // first kick-off broadcast found carries the first text.
    manager().sdkCoreHelper.onConnectState(ECDevice.ECConnectState.CONNECT_FAILED, new ECError(175004, "other device"));
    manager().sdkCoreHelper.onConnectState(ECDevice.ECConnectState.CONNECT_FAILED, new ECError(175004, ""));
    Intent kickOff = shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getAction().equals(SDKCoreHelper.ACTION_KICK_OFF)).findFirst().get();
    assertEquals("other device", kickOff.getStringExtra("kickoffText"));
    assertFalse(manager().isCallAvailable());
    // The one login line is still the one written at start; the failures add none.
    assertEquals(1, sent("ccSdkLogin").size());
    assertTrue(sent("sdkReport").get(sent("sdkReport").size() - 1).contains("\"ret_msg\":\"CONNECT_FAILED\""));
  }

  @Test
  public void firstFailureAfterLoginIsTheOneLoginReport()
  {
    // Cleared so that the login line from start is not counted.
    Backend.received.clear();
    manager().sdkCoreHelper.onConnectState(ECDevice.ECConnectState.CONNECT_FAILED, new ECError(171139, "down"));
    // A failure before the next onInitialized writes no login line, because the start's login
    // already had its report.
    assertEquals(0, sent("ccSdkLogin").size());
    manager().sdkCoreHelper.onInitialized();
    manager().sdkCoreHelper.onConnectState(ECDevice.ECConnectState.CONNECT_FAILED, new ECError(171139, "down"));
    assertEquals(1, sent("ccSdkLogin").size());
    // Each failure writes its own LogReporter line (code 104, then the message, the error code and
    // the error text), so the two failures give two lines.
    assertEquals(2, sent("104 [Sdk]帐号登录失败 171139 down").size());
  }

  @Test
  public void sdkErrorReportsBroadcastsAndUninitialises()
  {
    manager().sdkCoreHelper.onError(new IllegalStateException("no audio"));
    assertFalse(ECDevice.isInitialized());
    assertEquals(-3, (int)connectBroadcasts().get(connectBroadcasts().size() - 1));
    assertTrue(sent("sdkReport").get(sent("sdkReport").size() - 1).contains("\"ret_code\":-99999"));
    assertEquals(1, sent("flag=1, elapsed").size());
    // The LogReporter line holds code 103, the exception's toString inside its message, and error
    // code 999.
    assertEquals(1, sent("103 [Sdk]初始化失败：java.lang.IllegalStateException: no audio 999").size());
  }

  @Test
  public void shutdownUninitialisesSdk()
  {
    app.onTerminate();
    assertFalse(ECDevice.isInitialized());
    // After shutdown the static call-manager lookup returns null, which is the case VoipDtmfSender
    // checks for.
    assertNull(SDKCoreHelper.getVoIPCallManager());
  }

  @Test
  public void callHelperReachesSdkManagersAndPassesEvents()
  {
    VoIPCallHelper.setCallEventListener(recorder);
    // makeCall returns the new call's id, which the calls that follow take.
    String callId = VoIPCallHelper.makeCall(ECVoIPCallManager.CallType.VOICE, "10086");
    VoIPCallHelper.setMute(true);
    VoIPCallHelper.setLoudSpeaker(true);
    assertTrue(VoIPCallHelper.isMuted() && VoIPCallHelper.isLoudSpeakerOn());
    VoIPCallHelper.acceptCall(callId);
    assertTrue(VoIPCallHelper.isInCall());
    VoIPCallHelper.releaseCall(callId);
    assertFalse(VoIPCallHelper.isInCall());
    assertEquals(Arrays.asList("proceeding", "alerting", "answered", "released"), events);
    // Clears the listener so it does not keep recording during later tests.
    VoIPCallHelper.setCallEventListener(null);
  }

  @Test
  public void callBytesReachListenerByType() throws Exception
  {
    List<String> got = new ArrayList<>();
    // The listener is registered through create; ICallBytesNative.onBytes then routes each call by
    // its type number.
    CallBytesServiceImpl.create(app, new CallBytesListener()
    {
      public void onCallBackBytes(String callId, byte[] data) { got.add("callback " + callId); }
      public void onRequestBytes(boolean video, InnerCallBytes bytes) { got.add("request " + video); bytes.data = new byte[] { 9 }; }
      public void onDispatchBytes(String callId, byte[] data) { got.add("dispatch " + callId); }
    });
    byte[] data = { 1, 2 };
    assertNull(ICallBytesNative.onBytes(92100, "c1", data, 2));
    assertNull(ICallBytesNative.onBytes(92101, "c2", data, 2));
    // Request types reply with the bytes the listener stored in InnerCallBytes, with 17 passing
    // video false and 18 passing true. Dispatch and callback reply null, and type 5 reaches no
    // listener method.
    assertArrayEquals(new byte[] { 9 }, (byte[])ICallBytesNative.onBytes(17, "c3", data, 2));
    assertArrayEquals(new byte[] { 9 }, (byte[])ICallBytesNative.onBytes(18, "c4", data, 2));
    assertNull(ICallBytesNative.onBytes(5, "c5", data, 2));
    assertEquals(Arrays.asList("dispatch c1", "callback c2", "request false", "request true"), got);
  }

  VoipAcceptActivity ringIn(String caller) throws Exception
  {
    // Ringing starts an activity. getNextStartedActivity takes that intent, and setup runs the
    // accept screen through create, start and resume.
    ECDevice.ringIncomingCall(caller);
    return Robolectric.buildActivity(VoipAcceptActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
  }

  @Test
  public void incomingCallIsAcceptedReportedAndReleasedOnce() throws Exception
  {
    VoipAcceptActivity accept = ringIn("13800000000");
    // The accept screen answers the call and finishes itself within setup.
    assertTrue(accept.isFinishing());
    assertEquals(QidianCCCallManager$CallState.CALL_STATUS_C_ANSWERED, callManager().callState);
    assertEquals(1, sent("eventName=ccCallIncoming, uin=1001, entry=1, result=0").size());
    assertTrue(VoIPCallHelper.isInCall());
    String callId = callManager().callId;
    VoIPCallHelper.releaseCall(callId);
    assertEquals(QidianCCCallManager$CallState.CALL_STATUS_RELEASED, callManager().callState);
    assertEquals(1, sent("ccCallReleased").size());
    // Releasing resets the start time to 0 and leaves no phone-state receiver registered.
    assertEquals(0L, callManager().callStartTime);
    assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.broadcastReceiver instanceof PhoneStateBroadcastReceiver));
  }

  @Test
  public void answeredCallReportsStatisticDeltasEveryFifteenSecondsUntilItsRelease() throws Exception
  {
    ringIn("13800000000");
    String callId = callManager().callId;
    // 600 bytes are counted after the first report, which was made at answer time with 0.
    VoIPCallHelper.getCallStatistics(callId).bytesSent = 600;
    // At 14 s only the answer-time report exists; one more second reaches the 15 s round.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
    assertEquals(1, sent("statisticReport").size());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    VoIPCallHelper.releaseCall(callId);
    // Thirty more seconds add no reports once the call is released.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    List<String> reports = sent("statisticReport agent1");
    assertEquals(3, reports.size());
    // For an incoming call both id fields hold the same call id.
    assertTrue(reports.get(0).contains("str_callid:" + callId + ", ") && reports.get(0).contains("str_peer_tele_num:13800000000, ")
        && reports.get(0).contains("str_sdk_callid:" + callId + "]"));
    assertTrue(reports.get(0).contains("uint32_interval:15") && reports.get(0).contains("uint32_bytes_send:0, "));
    // Reports carry deltas: 600 sent since the first report, then 0 in the release report, which
    // alone has uint32_end:1.
    assertTrue(reports.get(1).contains("uint32_bytes_send:600, ") && reports.get(1).contains("uint32_end:0"));
    assertTrue(reports.get(2).contains("uint32_bytes_send:0, ") && reports.get(2).contains("uint32_end:1"));
  }

  @Test
  public void answerInOtherModeIsBAnswered() throws Exception
  {
    // Call mode 1 in the preferences makes the answered state B rather than C.
    start("pw", 1);
    ringIn("13800000000");
    assertEquals(QidianCCCallManager$CallState.CALL_STATUS_B_ANSWERED, callManager().callState);
    // Released so that no call is left in progress.
    VoIPCallHelper.releaseCall(callManager().callId);
  }

  @Test
  public void unavailableCallIsRefusedUnlessValidationIsOff() throws Exception
  {
    // Signed out, so isCallAvailable is false and the ring is refused, leaving no call in the SDK
    // and no incoming report.
    manager().setLoginStatus(-1);
    ringIn("13800000000");
    assertFalse(VoIPCallHelper.isInCall());
    assertEquals(0, sent("ccCallIncoming").size());
    assertTrue(ECDevice.getECVoIPCallManager().calls.isEmpty());
    ((QQAppInterface)app.getRuntime()).getPreferences().edit().putBoolean("is_cop_validate_svr_ret_code", false).commit();
    // With this preference false, the same signed-out state accepts the call.
    ringIn("13800000000");
    assertTrue(VoIPCallHelper.isInCall());
    VoIPCallHelper.releaseCall(callManager().callId);
  }

  @Test
  public void acceptWithoutCallIdStartsNoTrackerButFinishes()
  {
    VoipAcceptActivity accept = Robolectric.buildActivity(VoipAcceptActivity.class, new Intent(app, VoipAcceptActivity.class)).setup().get();
    assertTrue(accept.isFinishing());
    assertNull(callManager().callState);
    // No backend line carries "[Voip]", so nothing from a tracker reached the backend.
    assertTrue(Backend.received.stream().noneMatch(line -> line.contains("[Voip]")));
  }

  ActivityController<VoipCallingActivity> dial(String number)
  {
    // param_outgoing together with param_phone_number makes the screen dial that number during
    // setup.
    Intent intent = new Intent(app, VoipCallingActivity.class).putExtra("param_outgoing", true).putExtra("param_phone_number", number);
    return Robolectric.buildActivity(VoipCallingActivity.class, intent).setup();
  }

  @Test
  public void callingScreenDialsForwardsAndFollowsCallState() throws Exception
  {
    ActivityController<VoipCallingActivity> controller = dial("10086");
    VoipCallingActivity screen = controller.get();
    assertEquals("10086", ECDevice.getECVoIPCallManager().calls.values().iterator().next().caller);
    // Mute and the dialpad toggle stay disabled until the screen has a call id.
    assertFalse(screen.findViewById(R.id.mute).isEnabled() || screen.findViewById(R.id.dialpad_toggle).isEnabled());
    ringIn("4008001234");
    Intent forwarded = shadowOf(app).getNextStartedActivity();
    assertEquals(VoipCallingActivity.class.getName(), forwarded.getComponent().getClassName());
    // Delivering the forwarded intent gives the screen the call manager's call id, which enables
    // mute and the toggle.
    controller.newIntent(forwarded);
    assertEquals(callManager().callId, screen.callId);
    assertTrue(screen.findViewById(R.id.mute).isEnabled() && screen.dialpadToggleView.isEnabled());
    assertEquals(1, sent("eventName=ccCallOut, entry=1, result=1").size());
    String report = sent("statisticReport").get(0);
    assertTrue(report.contains("str_peer_tele_num:10086, ") && report.contains("str_sdk_callid:" + callManager().sdkCallId + "]"));
    // State 2 disables mute but leaves hand-free enabled.
    callManager().updateCallState(screen.callId, 2);
    assertFalse(screen.findViewById(R.id.mute).isEnabled());
    assertTrue(screen.findViewById(R.id.hand_free).isEnabled());
    callManager().updateCallState(screen.callId, 5);
    // With state 5 set, the toggle opens the panel and hides the call controls.
    screen.findViewById(R.id.dialpad_toggle).performClick();
    assertEquals(View.VISIBLE, screen.findViewById(R.id.dialpad_panel).getVisibility());
    assertEquals(View.GONE, screen.findViewById(R.id.call_controls).getVisibility());
    // Idle so the panel is laid out before its keys' visible rectangles are compared with its own.
    shadowOf(Looper.getMainLooper()).idle();
    Rect panel = new Rect();
    Rect key = new Rect();
    assertTrue(screen.findViewById(R.id.dialpad_panel).getGlobalVisibleRect(panel));
    for (int id : new int[] { R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7,
        R.id.key_8, R.id.key_9, R.id.key_star, R.id.key_0, R.id.key_pound }) {
      assertTrue(screen.findViewById(id).getGlobalVisibleRect(key) && panel.contains(key));
    }
    // Each tap puts its key into the digits field and also sends it as DTMF on this call, so both
    // read 9#.
    tap(screen, R.id.key_9);
    tap(screen, R.id.key_pound);
    assertEquals("9#", ((EditText)screen.findViewById(R.id.digits)).getText().toString());
    assertEquals("9#", ECDevice.getECVoIPCallManager().calls.get(screen.callId).dtmf.toString());
    screen.findViewById(R.id.dialpad_toggle).performClick();
    assertEquals(View.GONE, screen.findViewById(R.id.dialpad_panel).getVisibility());
    screen.findViewById(R.id.mute).performClick();
    screen.findViewById(R.id.hand_free).performClick();
    assertTrue(VoIPCallHelper.isMuted() && VoIPCallHelper.isLoudSpeakerOn());
    VoIPCallHelper.releaseCall(screen.callId);
    assertTrue(screen.isFinishing());
  }

  /* A finger's tap at the middle of the view, through the window as a user's would go. */
  void tap(VoipCallingActivity screen, int id)
  {
    int[] at = new int[2];
    View view = screen.findViewById(id);
    view.getLocationInWindow(at);
    // Down and up are sent at the view's centre in window coordinates through the decor view, so
    // hit-testing and the dialpad's touch listener run as they would for a finger. Idling
    // afterwards runs any click that was posted.
    for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
      screen.getWindow().getDecorView().dispatchTouchEvent(
          MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void backWithoutCallIdIsIgnoredForFiveSecondsThenDelayedCheckCloses()
  {
    VoipCallingActivity screen = dial("10086").get();
    screen.onBackPressed();
    assertFalse(screen.isFinishing());
    // Five seconds later the delayed check finds no call id, hangs up and finishes, which leaves
    // the SDK with no call.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertTrue(screen.isFinishing());
    assertTrue(ECDevice.getECVoIPCallManager().calls.isEmpty());
  }

  @Test
  public void notConnectedScreenWarnsAndItsButtonHangsUp()
  {
    app.onTerminate();
    // Without cc_user_id the manager gets no config and no SDK helper, so the call service is not
    // connected.
    app.getSharedPreferences("mobileqq", Context.MODE_PRIVATE).edit().remove("cc_user_id").commit();
    app.onCreate();
    Intent intent = new Intent(app, VoipCallingActivity.class).putExtra("com.ccp.phone.callId", "c-9");
    VoipCallingActivity screen = Robolectric.buildActivity(VoipCallingActivity.class, intent).setup().get();
    assertEquals("The call service is not connected.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idle to run anything the click posted before checking.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(screen.isFinishing());
  }
}
