/* Stand-in for the Android_CN_OAID SDK (device vendor service): see README "Stand-ins". */
package com.github.gzuliyujiang.oaid;

/** Receives the OAID, or the reason there is none. */
public interface IGetter {
  void onOAIDGetComplete(String result);

  void onOAIDGetError(Exception error);
}
