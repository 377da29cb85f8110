/*
 * Drives the RNToast module through its three show calls and checks the toast Robolectric records
 * for text, gravity, x and y offset and duration. Gravity and duration are passed as the doubles
 * the module exports from getConstants, so the test goes through the same values JS would send.
 */
package com.db.rule.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.os.parsers.AppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RNToastModuleTest {
  @Test
  public void showsTheTextWithTheGravityAndDurationAsked() {
    RNToastModule module = (RNToastModule) AppStartTest.launch().getNativeModule("RNToast");
    double top = (Double) module.getConstants().get("TOP");
    double longDuration = (Double) module.getConstants().get("LONG");
    module.showWithGravityAndOffset("Saved", longDuration, top, 5, 10);
    // The toast is shown by work posted to the main looper; idling it runs that work, so
    // getLatestToast returns this toast and not an earlier one.
    shadowOf(Looper.getMainLooper()).idle();
    Toast toast = ShadowToast.getLatestToast();
    assertEquals("Saved", ((TextView) toast.getView()).getText().toString());
    assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, toast.getGravity());
    assertEquals(5, toast.getXOffset());
    assertEquals(Toast.LENGTH_LONG, toast.getDuration());

    // 2.0 is none of the exported constants yet still gives LENGTH_SHORT, and show with no gravity
    // puts the toast at bottom centre.
    module.show("Plain", 2.0);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Plain", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().getGravity());
    assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

    module.showWithGravity("Centred", (Double) module.getConstants().get("SHORT"), (Double) module.getConstants().get("CENTER"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Centred", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    // showWithGravity takes no offsets, so the y offset is 0, and CENTER is plain Gravity.CENTER
    // with no horizontal flag added.
    assertEquals(0, ShadowToast.getLatestToast().getYOffset());
    assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    module.showWithGravity("Low", longDuration, (Double) module.getConstants().get("BOTTOM"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().getGravity());
  }
}
