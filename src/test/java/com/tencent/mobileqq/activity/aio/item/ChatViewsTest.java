/*
 * Robolectric tests of chat-item view helpers: the structured-message view caches and their key
 * map, the progress circle's drawing, the fake panel, and the multi-user icon grid. Views are
 * built on the test application context, without an activity, and checked through their parents,
 * children, sizes and positions.
 */
package com.tencent.mobileqq.activity.aio.item;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.tencent.mobileqq.activity.aio.panel.AIOFakePanel;
import com.tencent.mobileqq.widget.ProgressCircle;
import com.tencent.qidian.forward.activity.MultiUserSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.ViewEntry;

@RunWith(RobolectricTestRunner.class)
public class ChatViewsTest
{
  Context context = RuntimeEnvironment.getApplication();

  @Test
  public void viewCacheRecyclesAndHandsBackViewBoundToNewGroup()
  {
    StructingMsgItemBuilder$ViewCache cache = new StructingMsgItemBuilder$ViewCache();
    FrameLayout first = new FrameLayout(context), second = new FrameLayout(context);
    View view = new View(context);
    first.addView(view);
    cache.addView("card", view, first);
    // Recycling detaches the view from the group it was cached with.
    cache.recycleViews("card", first);
    assertEquals(0, first.getChildCount());
    // Obtaining for another group hands back the same view, now moved into that group.
    assertSame(view, cache.obtainView("card", second));
    assertSame(second, view.getParent());
    // The previous obtain took the view out of the cache, so none is left for first.
    assertNull(cache.obtainView("card", first));
    assertNull(cache.obtainView("unknown", second));
  }

  @Test
  public void dynamicCacheReplacesOnPutAndClearsItsOwnGroup()
  {
    StructingMsgItemBuilder$DynamicMsgViewCache cache = new StructingMsgItemBuilder$DynamicMsgViewCache();
    FrameLayout group = new FrameLayout(context);
    View old = new View(context), latest = new View(context);
    group.addView(new View(context));
    // The group starts with an unrelated child. After two puts under one key only the latest view
    // remains in it, so a put clears the group and replaces the earlier view.
    cache.put("k", old, group);
    cache.put("k", latest, group);
    assertSame(latest, cache.getContentView("k", group));
    assertEquals(Arrays.asList(latest), Arrays.asList(group.getChildAt(0)));
    assertEquals(1, group.getChildCount());
    assertNull(cache.getContentView("other", group));
  }

  @Test
  public void cacheMapDropsEmptiedKey()
  {
    StructingMsgItemBuilder$CacheMap map = new StructingMsgItemBuilder$CacheMap();
    ViewEntry entry = new ViewEntry("k", new View(context), null);
    map.add(entry);
    assertEquals(1, map.get("k").size());
    // Removing the last entry of a key drops the key itself, not only its contents.
    map.remove(entry);
    assertFalse(map.containsKey("k"));
  }

  @Test
  public void progressCircleDrawsTrackArcSquareAndPercent()
  {
    List<String> ops = new ArrayList<>();
    // A Canvas subclass that records each arc, rect and text call as a string instead of drawing.
    Canvas canvas = new Canvas()
    {
      @Override public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint)
      {
        ops.add("arc " + start + " " + sweep + " " + Integer.toHexString(paint.getColor()));
      }
      @Override public void drawRect(RectF rect, Paint paint)
      {
        ops.add("rect " + rect.width());
      }
      @Override public void drawText(String text, float x, float y, Paint paint)
      {
        ops.add("text " + text);
      }
    };
    ProgressCircle circle = new ProgressCircle(context, null);
    circle.showText = true;
    circle.layout(0, 0, 100, 100);
    circle.setProgress(25);
    circle.draw(canvas);
    // A full 360-degree track starting at the top (-90), then 25% of 360, which is 90 degrees of
    // progress in the same colour, then an 18 px square and the "25%" label.
    assertEquals(Arrays.asList("arc -90.0 360.0 ff12b7f5", "arc -90.0 90.0 ff12b7f5", "rect 18.0", "text 25%"), ops);
  }

  @Test
  public void fakePanelShowsBackgroundAndGridUsesFortyDpIcons()
  {
    assertNotNull(new AIOFakePanel(context).getBackground());
    // Set after the panel is created, so only the grid is measured at xhdpi, where the density is
    // 2.
    RuntimeEnvironment.setQualifiers("xhdpi");
    Drawable[] icons = {new ColorDrawable(1), new ColorDrawable(2), new ColorDrawable(3)};
    RecyclerView grid = new RecyclerView(context);
    grid.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    grid.setAdapter(new MultiUserSupport.GridAdapter(Arrays.asList(icons)));
    // An exact 400 x 100 px area lets all three cells sit in one horizontal row.
    grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
    grid.layout(0, 0, 400, 100);
    assertEquals(3, grid.getChildCount());
    for (int i = 0; i < 3; i++)
    {
      ImageView icon = (ImageView)grid.getChildAt(i);
      assertSame(icons[i], icon.getDrawable());
      // At density 2 a 40 dp icon is 80 px. Each cell starts 100 px after the previous one and
      // insets its icon by 10 px on both axes.
      assertEquals(Arrays.asList(10 + 100 * i, 10, 80, 80), Arrays.asList(icon.getLeft(), icon.getTop(), icon.getWidth(), icon.getHeight()));
    }
  }
}
