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
    packages.add(new com.bravitra.mvi.bridge.ClipboardPackage());
    packages.add(new com.bridedex.documents.bridge.StoragePackage());
    packages.add(new com.cyrotix.reporters.bridge.FileManagerPackage());
    packages.add(new com.cysanix.modelaccount.bridge.FileLogPackage());
    packages.add(new com.evtaza.internalclient.bridge.ExitAppPackage());
    packages.add(new com.rx.viewplayer.bridge.DiagnosticKitPackage());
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
