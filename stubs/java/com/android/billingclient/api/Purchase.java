/* Stand-in for Google Play Billing (a billing service, not rebuilt; answers unpaid): see README "Stand-ins". */
package com.android.billingclient.api;


import java.util.Collections;
import java.util.List;

/** A purchase the store holds for the user. */
public final class Purchase {
  final String productType;
  private final String productId;
  private final String purchaseToken;
  private final String orderId;
  private final long purchaseTime;
  private final int purchaseState;

  Purchase(String productId, String productType, String purchaseToken, String orderId, long purchaseTime, int purchaseState) {
    this.productId = productId;
    this.productType = productType;
    this.purchaseToken = purchaseToken;
    this.orderId = orderId;
    this.purchaseTime = purchaseTime;
    this.purchaseState = purchaseState;
  }

  public List<String> getProducts() {
    return Collections.singletonList(productId);
  }

  public int getPurchaseState() {
    return purchaseState;
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  public String getOrderId() {
    return orderId;
  }

  public long getPurchaseTime() {
    return purchaseTime;
  }

  /**
   * Unlike Play Billing, whose PurchaseState also defines UNSPECIFIED_STATE as 0, this stub
   * defines only PURCHASED and PENDING.
   */
  public static final class PurchaseState {
    public static final int PURCHASED = 1;
    public static final int PENDING = 2;

    private PurchaseState() {}
  }
}
