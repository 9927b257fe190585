/*
 * Drives the plugin through its method channel under Robolectric. Before each test a fresh plugin
 * is attached to a messenger that records traffic. call() invokes a method as Dart would and
 * returns the synchronous reply, and fromPlatform() collects what the plugin sent back after
 * idling the main looper. A static thread named "1.ui" lives across tests, so the slow-function
 * monitor always has a thread to sample, and the stall test can make it spin.
 */
package com.tencent.flutter_qapm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import com.tencent.flutter_qapm.slow_function.SlowFunctionMonitor;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class FlutterQAPMPluginTest
{
  /**
   * Sentinels compared by identity, so they cannot be mistaken for any real reply, null included.
   * NO_REPLY means nothing answered before send returned; NOT_IMPLEMENTED means the handler
   * declined the method.
   */
  static final Object NOT_IMPLEMENTED = new Object();
  static final Object NO_REPLY = new Object();
  static Thread ui;
  /**
   * volatile, so the spinning thread sees the test thread's change.
   */
  static volatile boolean stalled;
  /**
   * Receives the loop's result, so the arithmetic has an effect that can be observed.
   */
  static long sink;
  BinaryMessenger messenger = new BinaryMessenger();

  @Before
  public void attach()
  {
    // The monitor looks for the engine's UI thread once, at the first attach: it exists by then, as in the engine.
    ShadowProcess.setPid((int) ProcessHandle.current().pid());
    if (ui == null) {
      // Parks until it is unparked, spins while stalled is true, stores x and parks again; a
      // spurious wake-up with stalled false just parks again.
      ui = new Thread(() -> { for (long x = 1;; sink = x) { LockSupport.park(); while (stalled) x = x * 31 + 7; } }, "1.ui");
      // A daemon thread never keeps the test JVM alive.
      ui.setDaemon(true);
      ui.start();
    }
    new FlutterQAPMPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), this.messenger));
  }

  Object call(String method, Object arguments)
  {
    // The array lets the anonymous Result write the reply; only a reply given before send returns
    // is seen.
    Object[] reply = {NO_REPLY};
    this.messenger.send("flutter_qapm", new MethodCall(method, arguments), new MethodChannel.Result()
    {
      public void success(Object result)
      {
        reply[0] = result;
      }

      public void notImplemented()
      {
        reply[0] = NOT_IMPLEMENTED;
      }
    });
    return reply[0];
  }

  List<MethodCall> fromPlatform()
  {
    // Idling the main looper first delivers whatever the plugin posted. The list keeps growing for
    // the whole test, which the stall test's per-round index relies on.
    shadowOf(Looper.getMainLooper()).idle();
    return this.messenger.sent("flutter_qapm");
  }

  Map<?, ?> basic()
  {
    // syncEngineMonitor replies with a map whose "basic" entry holds one engine's launch data.
    return (Map<?, ?>) ((Map<?, ?>) call("syncEngineMonitor", null)).get("basic");
  }

  List<String> lifecycleStates(LifecycleOwner owner, String route)
  {
    LifecycleOwnerObserver observer = new LifecycleOwnerObserver();
    observer.setOwner(owner);
    observer.setRoute(route);
    LifecycleRegistry registry = (LifecycleRegistry) owner.getLifecycle();
    registry.addObserver(observer);
    // Moving to RESUMED dispatches create, start and resume, and moving to DESTROYED dispatches
    // pause, stop and destroy. The expected lists show ON_CREATE arriving as onUnknown.
    registry.setCurrentState(Lifecycle.State.RESUMED);
    registry.setCurrentState(Lifecycle.State.DESTROYED);
    assertEquals(0, registry.getObserverCount());
    List<String> states = new ArrayList<>();
    for (MethodCall c : fromPlatform()) {
      Map<?, ?> args = (Map<?, ?>) c.arguments;
      states.add(c.method + " " + args.get("route") + " " + args.get("state"));
    }
    return states;
  }

  @Test
  public void appInfoIsOwnPackageVersion()
  {
    assertEquals(Map.of("version", "1.0", "buildNumber", "1"), call("getAppInfo", null));
  }

  @Test
  public void platformVersionIsAndroidRelease()
  {
    assertEquals("Android 15", call("getPlatformVersion", null));
  }

  @Test
  public void vpnActiveWhenAnUpInterfaceHasVpnName() throws Exception
  {
    // The expected value comes from the host's real interfaces: true when any interface is up and
    // its name contains tun, tap, ppp or ipsec.
    boolean expected = false;
    for (NetworkInterface i : Collections.list(NetworkInterface.getNetworkInterfaces())) {
      expected |= i.isUp() && i.getName().matches(".*(tun|tap|ppp|ipsec).*");
    }
    assertEquals(expected, call("isVpnActive", null));
  }

  @Test
  public void syncHandsOutEngineLaunchData()
  {
    FlutterJNI engine = new FlutterJNI();
    FlutterMethodBeat.onInitBegin(engine, 100);
    FlutterMethodBeat.onInitEnd(engine, 140);
    FlutterMethodBeat.onEngineStart(engine, 175);
    Map<?, ?> basic = basic();
    // The engine name is "default" followed by the engine count that the same reply gives.
    assertEquals(Arrays.asList(100L, 140L, 175L, "default" + basic.get("engineCount")),
        Arrays.asList(basic.get("initBeginTime"), basic.get("initEndTime"), basic.get("engineStartTime"), basic.get("engineName")));
  }

  @Test
  public void buildIdIsNewUuidEachCall()
  {
    String id = (String) call("getBuildId", null);
    // Round-tripping through UUID.fromString only matches the canonical lowercase, hyphenated
    // form.
    assertEquals(id, UUID.fromString(id).toString());
    assertNotEquals(id, call("getBuildId", null));
  }

  @Test
  public void appInForeground()
  {
    assertEquals(true, call("isAppForeground", null));
  }

  @Test
  public void unknownMethodIsNotImplemented()
  {
    assertSame(NOT_IMPLEMENTED, call("getBatteryLevel", null));
  }

  @Test
  public void ownerStatesReachDartWithRoute()
  {
    LifecycleOwner owner = new LifecycleOwner()
    {
      final LifecycleRegistry registry = new LifecycleRegistry(this);

      public Lifecycle getLifecycle()
      {
        return this.registry;
      }
    };
    assertEquals(Arrays.asList("qapm_lifecycle /home onUnknown", "qapm_lifecycle /home onStart", "qapm_lifecycle /home onResume",
        "qapm_lifecycle /home onPause", "qapm_lifecycle /home onStop", "qapm_lifecycle /home onDestroy"), lifecycleStates(owner, "/home"));
  }

  @Test
  public void stallOverOneSecondReportsUiThreadStackAndCount() throws Exception
  {
    // "1.ui" computes in a loop, as in a slow Dart function, until the report is in; the monitor then starts again.
    stalled = true;
    // From here the thread spins through both rounds until stalled is cleared at the end.
    LockSupport.unpark(ui);
    for (int round = 0; round < 2; round++) {
      // Interval of 100 ms and threshold of 1000 ms. The second round checks that a stopped
      // monitor can start again.
      assertNull(call("startSlowFunctionMonitor", Map.of("interval", 100.0, "threshold", 1000.0)));
      long synced = System.currentTimeMillis();
      assertNull(call("syncTimeStamp", Map.of("timestamp", synced)));
      List<MethodCall> sent = fromPlatform();
      // Polls up to 100 times at 50 ms, about five seconds, until a report for this round arrives,
      // that is, until the list grows past round.
      for (int i = 0; i < 100 && sent.size() == round; i++) {
        Thread.sleep(50);
        sent = fromPlatform();
      }
      assertNull(call("stopSlowFunctionMonitor", null));
      // The report must not arrive before the threshold has passed since the synced timestamp.
      assertTrue(System.currentTimeMillis() - synced > 1000);
      assertEquals("reportStack", sent.get(round).method);
      Map<?, ?> report = (Map<?, ?>) sent.get(round).arguments;
      assertNotEquals("on_sample", ((List<?>) report.get("stack")).get(0));
      assertTrue((Integer) report.get("count") > 1);
    }
    stalled = false;
  }

  @Test
  public void launchDataGoesOutInInitOrderOneEnginePerSync()
  {
    FlutterMethodBeat.onInitBegin(new FlutterJNI(), 1);
    FlutterMethodBeat.onInitBegin(new FlutterJNI(), 2);
    // Each sync hands out one engine's data, in init order; once both are out, the basic map has
    // no initBeginTime.
    assertEquals(Arrays.asList(1L, 2L, null), Arrays.asList(basic().get("initBeginTime"), basic().get("initBeginTime"), basic().get("initBeginTime")));
  }

  @Test
  public void lastLineIsTheCountTheRestTheStack()
  {
    SlowFunctionMonitor.INSTANCE.getHandler().onSlowFunctionDetected(Arrays.asList("main", "0x7f00", "3"));
    // The last line, "3", becomes the integer count, and the lines before it become the stack.
    assertEquals(Map.of("stack", Arrays.asList("main", "0x7f00"), "count", 3), fromPlatform().get(0).arguments);
  }

  @Test
  public void hiddenFragmentReportsNoResumeOrPause()
  {
    Fragment fragment = new Fragment();
    // A Fragment's lifecycle is a LifecycleRegistry, which is what lifecycleStates casts to.
    fragment.setUserVisibleHint(false);
    assertEquals(Arrays.asList("qapm_lifecycle /list onUnknown", "qapm_lifecycle /list onStart", "qapm_lifecycle /list onStop",
        "qapm_lifecycle /list onDestroy"), lifecycleStates(fragment, "/list"));
  }
}
