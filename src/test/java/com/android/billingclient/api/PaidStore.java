package com.android.billingclient.api;

import java.util.Collections;
import java.util.UUID;

/** Test code only: sets the billing stand-in's store to offer products and to be paid. */
public final class PaidStore {
  private PaidStore() {}

  /** Test code only: offers a subscription with one offer of one pricing phase (period as "P1M"). */
  public static void offerSubscription(String productId, String name, String description, String formattedPrice,
      long priceAmountMicros, String currencyCode, String billingPeriod) {
    ProductDetails.PricingPhases phases = new ProductDetails.PricingPhases(Collections.singletonList(
        new ProductDetails.PricingPhase(formattedPrice, priceAmountMicros, currencyCode, billingPeriod)));
    StandInStore.catalogue.add(new ProductDetails(productId, BillingClient.ProductType.SUBS, name, description,
        Collections.singletonList(new ProductDetails.SubscriptionOfferDetails(UUID.randomUUID().toString(), phases)), null));
  }

  /** Test code only: offers a one-time product. */
  public static void offerOneTimeProduct(String productId, String name, String description, String formattedPrice,
      long priceAmountMicros, String currencyCode) {
    StandInStore.catalogue.add(new ProductDetails(productId, BillingClient.ProductType.INAPP, name, description, null,
        new ProductDetails.OneTimePurchaseOfferDetails(formattedPrice, priceAmountMicros, currencyCode)));
  }

  /** Test code only: whether the user pays in a purchase flow. */
  public static void setPaid(boolean paid) {
    StandInStore.paid = paid;
  }

  /** Back to the store as it ships: nothing offered, nothing owned, unpaid. */
  public static void reset() {
    StandInStore.catalogue.clear();
    StandInStore.purchases.clear();
    StandInStore.paid = false;
  }
}
