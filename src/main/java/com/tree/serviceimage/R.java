package com.tree.serviceimage;

public final class R {
  private R() {
  }
}
