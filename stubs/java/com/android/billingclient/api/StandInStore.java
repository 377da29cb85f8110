/* Stand-in for Google Play Billing (a billing service, not rebuilt; answers unpaid): see README "Stand-ins". */
package com.android.billingclient.api;


import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The store behind the stand-in client. As it ships it offers no product and takes no payment, so
 * no purchase exists; only test code (PaidStore, among the tests) offers products or lets a purchase
 * flow be paid.
 */
public final class StandInStore {
  static final List<ProductDetails> catalogue = new CopyOnWriteArrayList<>();
  static final List<Purchase> purchases = new CopyOnWriteArrayList<>();
  private static final AtomicLong orders = new AtomicLong();
  /** Set only by test code (PaidStore, among the tests): as shipped, no flow is paid. */
  static volatile boolean paid;

  private StandInStore() {}

  /** The purchase a paid flow makes, replacing the subscription it updates; null while unpaid. */
  static Purchase pay(ProductDetails product, BillingFlowParams.SubscriptionUpdateParams update) {
    if (!paid) {
      return null;
    }
    if (update != null) {
      purchases.removeIf(owned -> owned.getPurchaseToken().equals(update.oldPurchaseToken));
    }
    Purchase purchase = new Purchase(product.getProductId(), product.productType, UUID.randomUUID().toString(),
        "order-" + orders.incrementAndGet(), System.currentTimeMillis(), Purchase.PurchaseState.PURCHASED);
    purchases.add(purchase);
    return purchase;
  }

  static Purchase owned(String purchaseToken) {
    for (Purchase purchase : purchases) {
      if (purchase.getPurchaseToken().equals(purchaseToken)) {
        return purchase;
      }
    }
    return null;
  }
}
