/* Stand-in for Google Play Billing (a billing service, not rebuilt; answers unpaid): see README "Stand-ins". */
package com.android.billingclient.api;


import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A client of the stand-in store: it connects at once and answers from what the store holds. */
public final class BillingClient {
  private final PurchasesUpdatedListener listener;
  private volatile boolean ready;

  private BillingClient(PurchasesUpdatedListener listener) {
    this.listener = listener;
  }

  public static Builder newBuilder(Context context) {
    return new Builder();
  }

  public boolean isReady() {
    return ready;
  }

  /**
   * Reports setup as finished at once, on the calling thread, whereas the library connects to the
   * Play Store service and answers later, possibly with an error.
   */
  public void startConnection(BillingClientStateListener stateListener) {
    ready = true;
    stateListener.onBillingSetupFinished(ok());
  }

  public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
    List<ProductDetails> found = new ArrayList<>();
    for (QueryProductDetailsParams.Product product : params.productList) {
      for (ProductDetails offered : StandInStore.catalogue) {
        if (offered.getProductId().equals(product.productId) && offered.productType.equals(product.productType)) {
          found.add(offered);
        }
      }
    }
    responseListener.onProductDetailsResponse(ok(), new QueryProductDetailsResult(found));
  }

  public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
    List<Purchase> owned = new ArrayList<>();
    for (Purchase purchase : StandInStore.purchases) {
      if (purchase.productType.equals(params.productType)) {
        owned.add(purchase);
      }
    }
    responseListener.onQueryPurchasesResponse(ok(), owned);
  }

  /** Only a one-time product is consumed: it leaves the store, so it can be bought again. */
  public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
    Purchase purchase = StandInStore.owned(params.purchaseToken);
    if (purchase == null || !purchase.productType.equals(ProductType.INAPP)) {
      responseListener.onConsumeResponse(notOwned(), params.purchaseToken);
      return;
    }
    StandInStore.purchases.remove(purchase);
    responseListener.onConsumeResponse(ok(), params.purchaseToken);
  }

  public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
    responseListener.onAcknowledgePurchaseResponse(StandInStore.owned(params.purchaseToken) == null ? notOwned() : ok());
  }

  /** The flow ends at once: with a purchase when the store is paid, else cancelled by the user. */
  public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
    // Only the first product is paid for and the activity is ignored, whereas the library opens
    // its purchase screen over that activity.
    Purchase purchase = StandInStore.pay(params.productDetailsParamsList.get(0).productDetails, params.subscriptionUpdateParams);
    if (purchase == null) {
      listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase flow ended unpaid"), null);
    } else {
      listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase));
    }
    return ok();
  }

  private static BillingResult ok() {
    return new BillingResult(BillingResponseCode.OK, "");
  }

  private static BillingResult notOwned() {
    return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "The user does not own this purchase");
  }

  public static final class Builder {
    private PurchasesUpdatedListener listener;

    public Builder setListener(PurchasesUpdatedListener listener) {
      this.listener = listener;
      return this;
    }

    /** Reconnects by itself after a disconnection; the stand-in never disconnects. */
    public Builder cWIcg6t3oWhfhfL7B() {
      return this;
    }

    public Builder enablePendingPurchases(PendingPurchasesParams params) {
      return this;
    }

    /**
     * Builds without checks, unlike the library, whose build throws when no listener is set or
     * pending purchases are not enabled.
     */
    public BillingClient build() {
      return new BillingClient(listener);
    }
  }

  public static final class ProductType {
    public static final String SUBS = "subs";
    public static final String INAPP = "inapp";

    private ProductType() {}
  }

  public static final class BillingResponseCode {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_NOT_OWNED = 8;

    private BillingResponseCode() {}
  }
}
