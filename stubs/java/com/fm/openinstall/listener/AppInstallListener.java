/* Stand-in for the OpenInstall SDK (install-attribution service): see README "Stand-ins". */
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;
import com.fm.openinstall.model.Error;

/** Receives the attribution data of this install, or why there is none. */
public interface AppInstallListener {
  void onInstallFinish(AppData appData, Error error);
}
