package com.zenbevik.utilsettings;

public final class R {
  private R() {
  }

  public static final class xml {
    public static int appupdater_file_paths = 2131886080;

    private xml() {
    }
  }
}
