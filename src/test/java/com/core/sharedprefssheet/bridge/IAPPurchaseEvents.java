package com.core.sharedprefssheet.bridge;

/** Where JS would listen: the purchase events that reached the native side, oldest first. */
final class IAPPurchaseEvents {
  private IAPPurchaseEvents() {}

  /** The oldest event not yet taken, or null. */
  static native String take();
}
