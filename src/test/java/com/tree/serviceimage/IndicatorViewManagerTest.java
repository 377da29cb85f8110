/*
 * Tests the "RNIndicator" view manager of the launched React app. It creates an IndicatorView and
 * takes props as a plain map through updateProperties, and the tests check the fields and
 * visibility that result. Animation is timed by advancing the main looper's clock and asking
 * whether the view was invalidated. Drawing is read through a Canvas that records each circle.
 */
package com.tree.serviceimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactHost;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.os.parsers.AppStartTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndicatorViewManagerTest {
  /** Whether the view draws a new frame within the next millis of the main looper's clock. */
  private static boolean drawsWithin(IndicatorView view, long millis) {
    // Cleared first so only an invalidation inside this window counts, not one left from an
    // earlier step.
    shadowOf(view).clearWasInvalidated();
    // Runs each main-looper task due within the window, including any frame the view has
    // scheduled.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    return shadowOf(view).wasInvalidated();
  }

  @Test
  @SuppressWarnings("unchecked")
  public void indicatorTakesItsPropsAndAnimatesAtTheNormalizedRate() {
    ReactHost host = AppStartTest.launch();
    ViewManager<IndicatorView, ?> manager = (ViewManager<IndicatorView, ?>) host.getViewManager("RNIndicator");
    ReactApplicationContext reactContext = (ReactApplicationContext) host.getCurrentReactContext();
    IndicatorView view = manager.createView(7, new ThemedReactContext(reactContext, reactContext));
    Map<String, Object> props = new HashMap<>();
    props.put("color", 0xFF336699);
    props.put("size", 36);
    props.put("variant", "dots");
    props.put("preferredFrameRate", 30);
    manager.updateProperties(view, props);
    assertEquals(0xFF336699, view.color);
    assertEquals(36f, view.size, 0f);
    assertEquals("dots", view.variant);
    // Animating by default; 30 is raised to 60 frames a second, one every 16 ms.
    assertEquals(View.VISIBLE, view.getVisibility());
    // Two rounds show the gap repeats: nothing by 15 ms, then a frame at 16, counted from the
    // frame before.
    for (int frame = 0; frame < 2; frame++) {
      assertFalse(drawsWithin(view, 15));
      assertTrue(drawsWithin(view, 1));
    }
    props.clear();
    props.put("preferredFrameRate", 120);
    manager.updateProperties(view, props);
    // A frame 8 ms after the update, where the pending frame at the 60-a-second rate would come at
    // 16, shows that 120 is kept and takes effect at once.
    assertFalse(drawsWithin(view, 7));
    assertTrue(drawsWithin(view, 1));

    // props still holds the rate of 120. Stopping hides the view while hidesWhenStopped keeps its
    // default, and no frame comes in 160 ms.
    props.put("animating", false);
    manager.updateProperties(view, props);
    assertEquals(View.INVISIBLE, view.getVisibility());
    assertFalse(drawsWithin(view, 160));
    props.put("hidesWhenStopped", false);
    manager.updateProperties(view, props);
    assertEquals(View.VISIBLE, view.getVisibility());
    assertFalse(drawsWithin(view, 160));
  }

  /** The circles the view draws: centre x, centre y, radius and colour of each. */
  private static List<float[]> circles(IndicatorView view) {
    List<float[]> circles = new ArrayList<>();
    view.draw(new Canvas() {
      @Override
      public void drawCircle(float cx, float cy, float radius, Paint paint) {
        // Keeping the low 24 bits leaves the paint's alpha out of the check, and the result fits a
        // float exactly, as floats hold every integer below 2^24.
        circles.add(new float[] {cx, cy, radius, paint.getColor() & 0xFFFFFF});
      }
    });
    return circles;
  }

  @Test
  @SuppressWarnings("unchecked")
  public void indicatorDrawsARingOrARowOfPulsingDotsInItsColour() {
    ReactHost host = AppStartTest.launch();
    ViewManager<IndicatorView, ?> manager = (ViewManager<IndicatorView, ?>) host.getViewManager("RNIndicator");
    ReactApplicationContext reactContext = (ReactApplicationContext) host.getCurrentReactContext();
    IndicatorView view = manager.createView(8, new ThemedReactContext(reactContext, reactContext));
    manager.updateProperties(view, Map.of("color", 0xFF336699));
    // A 40 by 40 box puts the centre at (20, 20), and the size is left at its default.
    view.layout(0, 0, 40, 40);
    List<float[]> ring = circles(view);
    assertEquals(8, ring.size());
    for (float[] dot : ring) {
      assertEquals(0x336699, dot[3], 0f);
      assertEquals(16f, Math.hypot(dot[0] - 20, dot[1] - 20), 0.01);
      // Radii stay between 1.2, which is 0.3 of 4, and 4. The next check finds one above the
      // smallest, so the sizes vary.
      assertTrue(dot[2] >= 4f * 0.3f - 0.01f && dot[2] <= 4f + 0.01f);
    }
    assertTrue(ring.stream().anyMatch(dot -> dot[2] > 4f * 0.3f + 0.01f));

    manager.updateProperties(view, Map.of("variant", "dots"));
    List<float[]> row = circles(view);
    assertEquals(3, row.size());
    for (int i = 0; i < 3; i++) {
      // Dots sit a third of the width apart: i = 0, 1, 2 gives x ≈ 6.67, 20 and 33.33.
      assertEquals(20f + (i - 1) * 40f / 3f, row.get(i)[0], 0.01f);
      assertEquals(20f, row.get(i)[1], 0f);
    }
  }
}
