package com.os.parsers;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.common.build.ReactBuildConfig;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.file.os.hbc.HbcReactHostFactory;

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
