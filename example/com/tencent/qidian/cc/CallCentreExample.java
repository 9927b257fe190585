/*
 * Runs the call-centre flow end to end in one Robolectric test, printing each screen's visible
 * text and every new backend message after each step. The preferences are written before
 * app.onCreate(), which builds the runtime and its managers. The outgoing calling screen is built
 * first. The incoming call then starts the accept screen, and the next activity started after it
 * is delivered to the calling screen, which already exists, as a new intent. Finally the clock
 * moves on 16 s, the dial pad is opened, a key is pressed and the call is hung up.
 */
package com.tencent.qidian.cc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.R;
import com.tencent.qidian.backend.Backend;
import com.tencent.qidian.cc.activity.VoipAcceptActivity;
import com.tencent.qidian.cc.activity.VoipCallingActivity;
import com.yuntongxun.ecsdk.ECDevice;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host (Robolectric): sign-in through the VoIP SDK stand-in, an outgoing call to the number
 * given as -Dnumber, the call centre's incoming call through the SDK's pending intent, a DTMF key, hang-up.
 */
@RunWith(RobolectricTestRunner.class)
public class CallCentreExample
{
  BaseApplicationImpl app = (BaseApplicationImpl)RuntimeEnvironment.getApplication();
  /**
   * How many Backend.received entries have been printed already; printBackend moves it forward, so
   * each message is printed once.
   */
  int printed;

  @Test
  public void run() throws Exception
  {
    // The app's settings: the signed-in account and the call centre's access point on this machine.
    app.getSharedPreferences("mobileqq", Context.MODE_PRIVATE).edit().putLong("uin", 10001).putString("cc_user_id", "agent-10001")
        .putString("cc_app_key", "app-key").putString("cc_password", "secret").putString("cc_connectors", "127.0.0.1:8088")
        .putString("cc_lvs", "127.0.0.1:8888").putString("cc_file_servers", "127.0.0.1:8090").commit();
    // Called only after the preferences are committed, so the runtime and managers it creates see
    // them.
    app.onCreate();
    System.out.println("== app started: SDK initialised " + ECDevice.isInitialized());
    printBackend();

    // Read from the number system property, with a default when the property is not set.
    String number = System.getProperty("number", "10086");
    // param_outgoing marks this screen as the one placing the call, and the dialled number travels
    // in param_phone_number.
    Intent dial = new Intent(app, VoipCallingActivity.class).putExtra("param_outgoing", true).putExtra("param_phone_number", number);
    // setup() takes the activity through create, start and resume, so it also becomes
    // BaseActivity's top activity.
    ActivityController<VoipCallingActivity> calling = Robolectric.buildActivity(VoipCallingActivity.class, dial).setup();
    print("outgoing call to " + number, calling.get());

    ECDevice.ringIncomingCall("4008001234");
    // The incoming call makes the SDK start an activity; that intent, taken from the shadow
    // application, is used to build the accept screen.
    Activity accept = Robolectric.buildActivity(VoipAcceptActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    System.out.println("== VoipAcceptActivity: finishing " + accept.isFinishing());
    // The intent the accept screen starts next is delivered to the calling screen that already
    // exists, through onNewIntent, instead of creating a second instance.
    calling.newIntent(shadowOf(app).getNextStartedActivity());
    // Advances the main looper's clock 16 s, so delayed tasks such as the call timer's
    // once-a-second ticks run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
    print("incoming call centre call, answered, 16 s on", calling.get());

    calling.get().findViewById(R.id.dialpad_toggle).performClick();
    View key = calling.get().findViewById(R.id.key_5);
    // A down event is dispatched before the click, so touch handling on key press runs as well as
    // the click listener.
    key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    key.performClick();
    print("dialpad open, key 5 pressed", calling.get());

    // Hang-up releases the call through the call manager and finishes the screen.
    calling.get().findViewById(R.id.voip_hang_up).performClick();
    System.out.println("== hung up: calling screen finishing " + calling.get().isFinishing());
    printBackend();
  }

  /**
   * Prints a title line, then the screen's visible text views from the decor view down, then any
   * new backend messages.
   */
  void print(String title, Activity activity)
  {
    System.out.println("== " + activity.getClass().getSimpleName() + " (" + title + ")");
    dump(activity.getWindow().getDecorView());
    printBackend();
  }

  void dump(View view)
  {
    // A hidden view hides its whole subtree, so nothing below it is printed.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      // A view without an id is printed as title; any other view is printed under its resource
      // entry name.
      String name = view.getId() == View.NO_ID ? "title" : view.getResources().getResourceEntryName(view.getId());
      // Disabled and selected states are appended, so toggles show whether they are on.
      System.out.println("  " + name + ": \"" + ((TextView)view).getText() + "\""
          + (view.isEnabled() ? "" : " (disabled)") + (view.isSelected() ? " (on)" : ""));
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
        dump(((ViewGroup)view).getChildAt(i));
      }
    }
  }

  void printBackend()
  {
    // Starts from printed, so a second call never prints a message twice; afterwards printed
    // equals the list's size.
    for (; printed < Backend.received.size(); printed++) {
      System.out.println("  backend <- " + Backend.received.get(printed));
    }
  }
}
