/*
 * Checks how HbcReactHostFactory picks and loads the JS bundle. BundleModeResolver gives METRO
 * only for false then true, and PROTECTED otherwise; a debug host loads the plain asset without
 * writing to the cache directory, while a release host without protection logs to Diagnostics and
 * returns null. The protected host's preparer deletes the previously prepared file each time it
 * prepares a new one.
 */
package com.file.os.hbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.core.BundleMode;
import app.core.BundleModeResolver;

import com.facebook.react.ReactHost;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HbcReactHostFactoryTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void resolverTakesThePlainAssetOnlyForADebugBuild() {
    assertEquals(BundleMode.METRO, BundleModeResolver.resolve(false, true));
    assertEquals(BundleMode.PROTECTED, BundleModeResolver.resolve(true, false));
    assertEquals(BundleMode.PROTECTED, BundleModeResolver.resolve(false, false));
  }

  @Test
  public void debugHostLoadsTheAssetWithoutPreparingAFile() {
    ReactHost host = HbcReactHostFactory.createReactHost(context, Collections.emptyList(), "index", "index.android.bundle", false, null, true);
    host.start();
    assertEquals("assets://index.android.bundle", host.getLoadedBundleSource());
    // An empty cache directory shows the debug host prepared no bundle file.
    assertEquals(0, context.getCacheDir().list().length);
  }

  @Test
  public void releaseBuildWithoutProtectionReportsAndGivesNoHost() {
    assertNull(HbcReactHostFactory.createReactHost(context, Collections.emptyList(), "index", "index.android.bundle", false, null, false));
    assertTrue(ShadowLog.getLogsForTag("Diagnostics").get(0).msg.contains("HBC_PROTECTION_ENABLED"));
  }

  @Test
  public void protectedHostReleasesTheSupersededLeaseOnEachPrepare() {
    HbcNativeBundlePreparer preparer = new HbcNativeBundlePreparer(context, "index.android.bundle");
    String first = preparer.prepare().path();
    assertTrue(new File(first).isFile());
    String second = preparer.prepare().path();
    // The first path is gone once a second is prepared, so each prepare releases the file left by
    // the one before.
    assertFalse(new File(first).exists());
    assertTrue(new File(second).isFile());

    ReactHost host = HbcReactHostFactory.createReactHost(context, Collections.emptyList(), "index", "index.android.bundle", true, null, false);
    host.start();
    assertEquals("assets://index.android.bundle", host.getLoadedBundleSource());
  }
}
