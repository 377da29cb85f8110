/*
 * Checks the boot splash after app start: the module's only constant is dark mode switched off,
 * the splash reports as visible, and hide removes exactly one view from the activity's decor view
 * once the main looper has run, after which it reports as hidden.
 */
package com.syvoto.dns.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.react.ReactHost;
import com.os.parsers.AppStartTest;
import com.os.parsers.TestPromise;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNBootSplashModuleTest {
  @Test
  public void splashIsVisibleAfterStartUntilHideRemovesIt() {
    ReactHost host = AppStartTest.launch();
    RNBootSplashModule module = (RNBootSplashModule) host.getNativeModule("RNBootSplash");
    ViewGroup decor = (ViewGroup) host.getCurrentReactContext().getCurrentActivity().getWindow().getDecorView();
    // The child count is taken before hide so the test can check that exactly one view goes away.
    int views = decor.getChildCount();
    assertEquals(Map.of("darkModeEnabled", false), module.getConstants());
    TestPromise visible = new TestPromise();
    module.isVisible(visible);
    assertEquals(true, visible.value);

    TestPromise hidden = new TestPromise();
    module.hide(false, hidden);
    // Hide finishes on the main looper, so the promise settles and the view is removed only after
    // idling.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(true, hidden.settled);
    assertEquals(views - 1, decor.getChildCount());
    visible = new TestPromise();
    module.isVisible(visible);
    assertEquals(false, visible.value);
  }
}
