/*
 * Application entry for the React Native app: onCreate loads the new-architecture entry point, and
 * the ReactHost is built once, on first request, from the package list and the bundle settings.
 * getPackages feeds only that single build, so every native module and view manager reaches JS
 * through its list, and changes to it take effect through getReactHost.
 */
package com.os.parsers;

import android.app.Application;

import app.core.ReactModulePackage;
import com.bravitra.mvi.bridge.ClipboardPackage;
import com.bridedex.documents.bridge.StoragePackage;
import com.core.sharedprefssheet.bridge.IAPPackage;
import com.cyrotix.reporters.bridge.FileManagerPackage;
import com.cysanix.modelaccount.bridge.FileLogPackage;
import com.db.rule.bridge.RNToastPackage;
import com.db.scene.bridge.NatCheckPackage;
import com.dorbetro.io.bridge.DomainDiscover0Package;
import com.dradeza.datajob.bridge.CustomerServicePackage;
import com.evtaza.internalclient.bridge.ExitAppPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.common.build.ReactBuildConfig;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.file.async.NetworkRuntimePackage;
import com.file.os.hbc.HbcReactHostFactory;
import com.file.os.imgpack.ImgPackPackage;
import com.galnevel.inputfilter.bridge.DomainDiscover1Package;
import com.global.networkprofile.bridge.OpenInstallPackage;
import com.io.internalpicker.bridge.DnsNetworkMonitorPackage;
import com.ixsavo.viewvideo.bridge.PushNotificationPackage;
import com.live.networksetting.bridge.DeviceIdPackage;
import com.mineto.domainjob.bridge.RNBuglyPackage;
import com.norvavel.connectivitystate.RNCWebViewPackage;
import com.pelnodex.eventqueue.bridge.NetworkInfoPackage;
import com.quanovex.coremessage.bridge.DeviceNamePackage;
import com.ralbetix.live.ClashBypassPackage;
import com.ralrevia.serviceprofile.bridge.DeviceModelPackage;
import com.rx.viewplayer.bridge.DiagnosticKitPackage;
import com.solvinix.nav.bridge.VersionInfoPackage;
import com.sybera.syncer.bridge.SystemVersionPackage;
import com.syvoto.dns.bridge.RNBootSplashPackage;
import com.torravia.ext.ClashBrowserPackage;
import com.tree.serviceimage.IndicatorPackage;
import com.vo.sharedsensor.bridge.ChannelIdPackage;
import com.welvodex.rx.bridge.OaidPackage;
import com.zenbevik.utilsettings.AppUpdaterPackage;

import java.util.Arrays;
import java.util.List;

/**
 * Implements ReactApplication so the framework can ask this Application for its ReactHost.
 */
public final class MainApplication extends Application implements ReactApplication {
  /** This build loads its JS bundle through the HBC protection preparer. */
  static final boolean HBC_PROTECTION_ENABLED = true;

  /**
   * Null until getReactHost first runs; read and written only under this object's monitor.
   */
  private ReactHost reactHost;

  @Override
  public void onCreate() {
    super.onCreate();
    // Runs after super.onCreate and before any activity exists, so the new-architecture setup is
    // in place by the time getReactHost first builds the host.
    DefaultNewArchitectureEntryPoint.load();
  }

  /** Every package whose modules and view managers the host creates. */
  List<ReactPackage> getPackages() {
    // Arrays.asList gives a fixed-size list, so adding or removing packages means editing this
    // call; each call also creates fresh package instances, and only DnsNetworkMonitorPackage is
    // handed the Application itself.
    return Arrays.asList(
        new ClipboardPackage(),
        new StoragePackage(),
        new FileManagerPackage(),
        new FileLogPackage(),
        new ExitAppPackage(),
        new DiagnosticKitPackage(),
        new NetworkRuntimePackage(),
        new ClashBrowserPackage(),
        new PushNotificationPackage(),
        new RNToastPackage(),
        new NetworkInfoPackage(),
        new DnsNetworkMonitorPackage(this),
        new NatCheckPackage(),
        new DomainDiscover0Package(),
        new DomainDiscover1Package(),
        new CustomerServicePackage(),
        new ReactModulePackage(),
        new AppUpdaterPackage(),
        new IAPPackage(),
        new ImgPackPackage(),
        new IndicatorPackage(),
        new DeviceModelPackage(),
        new SystemVersionPackage(),
        new DeviceNamePackage(),
        new VersionInfoPackage(),
        new DeviceIdPackage(),
        new ChannelIdPackage(),
        new OaidPackage(),
        new OpenInstallPackage(),
        new RNBuglyPackage(),
        new RNBootSplashPackage(),
        new ClashBypassPackage(),
        new RNCWebViewPackage());
  }

  @Override
  public synchronized ReactHost getReactHost() {
    // synchronized plus the null check means concurrent first callers still share a single host;
    // later calls return the cached one without rebuilding packages.
    if (reactHost == null) {
      // Built from a fresh getPackages list together with the index and index.android.bundle
      // names, HBC_PROTECTION_ENABLED and ReactBuildConfig.DEBUG.
      reactHost = HbcReactHostFactory.createReactHost(this, getPackages(), "index", "index.android.bundle",
          HBC_PROTECTION_ENABLED, null, ReactBuildConfig.DEBUG);
    }
    return reactHost;
  }
}
