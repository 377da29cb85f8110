package com.os.parsers;

import android.app.Application;

import app.core.ReactModulePackage;

import com.db.rule.bridge.RNToastPackage;
import com.db.scene.bridge.NatCheckPackage;
import com.dorbetro.io.bridge.DomainDiscover0Package;
import com.dradeza.datajob.bridge.CustomerServicePackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.common.build.ReactBuildConfig;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.file.os.hbc.HbcReactHostFactory;
import com.galnevel.inputfilter.bridge.DomainDiscover1Package;
import com.io.internalpicker.bridge.DnsNetworkMonitorPackage;
import com.ixsavo.viewvideo.bridge.PushNotificationPackage;
import com.pelnodex.eventqueue.bridge.NetworkInfoPackage;

import java.util.ArrayList;
import java.util.List;

public final class MainApplication extends Application implements ReactApplication {
  /** This build loads its JS bundle through the HBC protection preparer. */
  static final boolean HBC_PROTECTION_ENABLED = true;

  private ReactHost reactHost;

  @Override
  public void onCreate() {
    super.onCreate();
    DefaultNewArchitectureEntryPoint.load();
  }

  /** Every package whose modules and view managers the host creates. */
  List<ReactPackage> getPackages() {
    List<ReactPackage> packages = new ArrayList<>();
    packages.add(new com.bravitra.mvi.bridge.ClipboardPackage());
    packages.add(new com.bridedex.documents.bridge.StoragePackage());
    packages.add(new com.cyrotix.reporters.bridge.FileManagerPackage());
    packages.add(new com.cysanix.modelaccount.bridge.FileLogPackage());
    packages.add(new com.evtaza.internalclient.bridge.ExitAppPackage());
    packages.add(new com.rx.viewplayer.bridge.DiagnosticKitPackage());
    packages.add(new com.file.async.NetworkRuntimePackage());
    packages.add(new com.torravia.ext.ClashBrowserPackage());
    packages.add(new PushNotificationPackage());
    packages.add(new RNToastPackage());
    packages.add(new NetworkInfoPackage());
    packages.add(new DnsNetworkMonitorPackage(this));
    packages.add(new NatCheckPackage());
    packages.add(new DomainDiscover0Package());
    packages.add(new DomainDiscover1Package());
    packages.add(new CustomerServicePackage());
    packages.add(new ReactModulePackage());
    packages.add(new com.zenbevik.utilsettings.AppUpdaterPackage());
    packages.add(new com.core.sharedprefssheet.bridge.IAPPackage());
    packages.add(new com.file.os.imgpack.ImgPackPackage());
    packages.add(new com.tree.serviceimage.IndicatorPackage());
    packages.add(new com.ralrevia.serviceprofile.bridge.DeviceModelPackage());
    packages.add(new com.sybera.syncer.bridge.SystemVersionPackage());
    packages.add(new com.quanovex.coremessage.bridge.DeviceNamePackage());
    packages.add(new com.solvinix.nav.bridge.VersionInfoPackage());
    packages.add(new com.live.networksetting.bridge.DeviceIdPackage());
    packages.add(new com.vo.sharedsensor.bridge.ChannelIdPackage());
    packages.add(new com.welvodex.rx.bridge.OaidPackage());
    packages.add(new com.global.networkprofile.bridge.OpenInstallPackage());
    packages.add(new com.mineto.domainjob.bridge.RNBuglyPackage());
    packages.add(new com.syvoto.dns.bridge.RNBootSplashPackage());
    packages.add(new com.ralbetix.live.ClashBypassPackage());
    packages.add(new com.norvavel.connectivitystate.RNCWebViewPackage());
    return packages;
  }

  @Override
  public synchronized ReactHost getReactHost() {
    if (reactHost == null) {
      reactHost = HbcReactHostFactory.createReactHost(this, getPackages(), "index", "index.android.bundle",
          HBC_PROTECTION_ENABLED, null, ReactBuildConfig.DEBUG);
    }
    return reactHost;
  }
}
