/* Stand-in for the OpenInstall SDK (install-attribution service): see README "Stand-ins". */
package com.fm.openinstall;

/** The switches and ids an app hands the SDK at init. */
public final class Configuration {
  final boolean adEnabled;
  final boolean macDisabled;
  final boolean imeiDisabled;
  final String gaid;
  final String oaid;

  private Configuration(Builder builder) {
    adEnabled = builder.adEnabled;
    macDisabled = builder.macDisabled;
    imeiDisabled = builder.imeiDisabled;
    gaid = builder.gaid;
    oaid = builder.oaid;
  }

  @Override
  public String toString() {
    return "adEnabled=" + adEnabled + " macDisabled=" + macDisabled + " imeiDisabled=" + imeiDisabled
        + " gaid=" + gaid + " oaid=" + oaid;
  }

  public static final class Builder {
    private boolean adEnabled;
    private boolean macDisabled;
    private boolean imeiDisabled;
    private String gaid;
    private String oaid;

    public Builder adEnabled(boolean enabled) {
      adEnabled = enabled;
      return this;
    }

    public Builder macDisabled() {
      macDisabled = true;
      return this;
    }

    public Builder imeiDisabled() {
      imeiDisabled = true;
      return this;
    }

    public Builder gaid(String value) {
      gaid = value;
      return this;
    }

    public Builder oaid(String value) {
      oaid = value;
      return this;
    }

    public Configuration build() {
      return new Configuration(this);
    }
  }
}
