/* Stand-in for the OpenInstall SDK (install-attribution service): see README "Stand-ins". */
package com.fm.openinstall.model;

/** The channel and the custom data an install was attributed with. */
public class AppData {
  private final String channel;
  private final String data;

  public AppData(String channel, String data) {
    this.channel = channel;
    this.data = data;
  }

  public String getChannel() {
    return channel;
  }

  public String getData() {
    return data;
  }
}
