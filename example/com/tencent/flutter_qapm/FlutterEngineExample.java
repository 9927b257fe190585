/*
 * Drives the plug-in under Robolectric the way an engine and its Dart side would. A thread with
 * the UI thread's name spins, the plug-in attaches to a messenger that records what is sent, two
 * engines report init timings, and channel methods are called with each reply printed. Lifecycle
 * events for a route follow, and then every call the platform side sent back is printed. The
 * slow-function monitor is started while the thread still spins. It is stopped only after a new
 * message arrives or about five seconds pass, and only then is the spin released.
 */
package com.tencent.flutter_qapm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * The Flutter engine's part, played under Robolectric: it attaches the plug-in, runs two engines' init hooks,
 * calls the channel as Dart would and prints what comes back (README: the example).
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterEngineExample
{
  /**
   * Read by the spinning thread on every pass; volatile so that clearing it in run() is seen by
   * that thread and its loop ends.
   */
  static volatile boolean stalled = true;
  BinaryMessenger messenger = new BinaryMessenger();

  /**
   * Sends one method call on the flutter_qapm channel; replies are printed as "method -> result",
   * or "-> notImplemented".
   */
  void call(String method, Object arguments)
  {
    this.messenger.send("flutter_qapm", new MethodCall(method, arguments), new MethodChannel.Result()
    {
      public void success(Object result)
      {
        System.out.println(method + " -> " + result);
      }

      public void notImplemented()
      {
        System.out.println(method + " -> notImplemented");
      }
    });
  }

  void printFromPlatform(int from)
  {
    // Runs the main looper's queued tasks first, so that calls the plug-in posts to the main
    // thread have reached the messenger before its list is read.
    shadowOf(Looper.getMainLooper()).idle();
    List<MethodCall> sent = this.messenger.sent("flutter_qapm");
    // Starts at from, so only calls sent after that count are printed; with from 0, every call is
    // printed.
    for (MethodCall c : sent.subList(from, sent.size())) {
      System.out.println("from platform: " + c.method + " " + c.arguments);
    }
  }

  @Test
  public void run() throws Exception
  {
    // The engine's UI thread exists before plug-ins attach; here it stalls as on a slow Dart function.
    ShadowProcess.setPid((int) ProcessHandle.current().pid());
    // Loops without sleeping for as long as stalled is true.
    Thread ui = new Thread(() -> { while (stalled) { } }, "1.ui");
    // Daemon, so a run that never clears stalled still lets the JVM exit.
    ui.setDaemon(true);
    ui.start();
    new FlutterQAPMPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), this.messenger));

    // Each engine gets begin, then end 20 ms later, then start 10 ms after that, so its init span
    // comes out near 20 ms and its start about 10 ms after init ends.
    for (FlutterJNI engine : new FlutterJNI[] {new FlutterJNI(), new FlutterJNI()}) {
      FlutterMethodBeat.onInitBegin(engine, System.currentTimeMillis());
      Thread.sleep(20);
      FlutterMethodBeat.onInitEnd(engine, System.currentTimeMillis());
      Thread.sleep(10);
      FlutterMethodBeat.onEngineStart(engine, System.currentTimeMillis());
    }
    // Each name is sent with null arguments in this order; syncEngineMonitor and getBuildId are
    // sent twice, so a second call's reply is printed as well.
    for (String method : new String[] {"getAppInfo", "getPlatformVersion", "isVpnActive", "syncEngineMonitor",
        "syncEngineMonitor", "getBuildId", "getBuildId", "isAppForeground", "getBatteryLevel"}) {
      call(method, null);
    }

    LifecycleOwner owner = new LifecycleOwner()
    {
      final LifecycleRegistry registry = new LifecycleRegistry(this);

      public Lifecycle getLifecycle()
      {
        return this.registry;
      }
    };
    // Owner and route are set before the observer is added and the state moves, so RESUMED and
    // DESTROYED reach an observer that already knows its route.
    LifecycleOwnerObserver observer = new LifecycleOwnerObserver();
    observer.setOwner(owner);
    observer.setRoute("/home");
    owner.getLifecycle().addObserver(observer);
    ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
    ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.DESTROYED);
    printFromPlatform(0);

    // Counts what the platform has sent so far, so the loop below waits for the first new call and
    // the final print shows only the new ones.
    int from = this.messenger.sent("flutter_qapm").size();
    // Interval and threshold are passed as doubles, the Java type that Dart numbers with a
    // fraction arrive as over the standard codec.
    call("startSlowFunctionMonitor", Map.of("interval", 100.0, "threshold", 1000.0));
    call("syncTimeStamp", Map.of("timestamp", System.currentTimeMillis()));
    // Polls at most 50 times at 100 ms, about 5 s, idling the main looper each time, and stops as
    // soon as the platform has sent any new call.
    for (int i = 0; i < 50 && this.messenger.sent("flutter_qapm").size() == from; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    call("stopSlowFunctionMonitor", null);
    // Cleared only after the monitor is stopped, so the UI thread stays stalled for the whole
    // monitoring window.
    stalled = false;
    printFromPlatform(from);
  }
}
