/* Stand-in for Google Play Billing (a billing service, not rebuilt; answers unpaid): see README "Stand-ins". */
package com.android.billingclient.api;


import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The store behind the stand-in client. As it ships it offers no product and takes no payment, so
 * no purchase exists; only test code offers products or lets a purchase flow be paid.
 */
public final class StandInStore {
  static final List<ProductDetails> catalogue = new CopyOnWriteArrayList<>();
  static final List<Purchase> purchases = new CopyOnWriteArrayList<>();
  private static final AtomicLong orders = new AtomicLong();
  private static volatile boolean paid;

  private StandInStore() {}

  /** Test code only: offers a subscription with one offer of one pricing phase (period as "P1M"). */
  public static void offerSubscription(String productId, String name, String description, String formattedPrice,
      long priceAmountMicros, String currencyCode, String billingPeriod) {
    ProductDetails.PricingPhases phases = new ProductDetails.PricingPhases(Collections.singletonList(
        new ProductDetails.PricingPhase(formattedPrice, priceAmountMicros, currencyCode, billingPeriod)));
    catalogue.add(new ProductDetails(productId, BillingClient.ProductType.SUBS, name, description,
        Collections.singletonList(new ProductDetails.SubscriptionOfferDetails(UUID.randomUUID().toString(), phases)), null));
  }

  /** Test code only: offers a one-time product. */
  public static void offerOneTimeProduct(String productId, String name, String description, String formattedPrice,
      long priceAmountMicros, String currencyCode) {
    catalogue.add(new ProductDetails(productId, BillingClient.ProductType.INAPP, name, description, null,
        new ProductDetails.OneTimePurchaseOfferDetails(formattedPrice, priceAmountMicros, currencyCode)));
  }

  /** Test code only: whether the user pays in a purchase flow. */
  public static void setPaid(boolean paid) {
    StandInStore.paid = paid;
  }

  /** Back to the store as it ships: nothing offered, nothing owned, unpaid. */
  public static void reset() {
    catalogue.clear();
    purchases.clear();
    paid = false;
  }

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
