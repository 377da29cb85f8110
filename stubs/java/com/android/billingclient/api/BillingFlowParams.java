/* Stand-in for Google Play Billing (a billing service, not rebuilt; answers unpaid): see README "Stand-ins". */
package com.android.billingclient.api;


import java.util.ArrayList;
import java.util.List;

/** What the user is asked to buy, and the subscription it replaces, if any. */
public final class BillingFlowParams {
  final List<ProductDetailsParams> productDetailsParamsList;
  final SubscriptionUpdateParams subscriptionUpdateParams;

  private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList, SubscriptionUpdateParams subscriptionUpdateParams) {
    this.productDetailsParamsList = productDetailsParamsList;
    this.subscriptionUpdateParams = subscriptionUpdateParams;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    private List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
    private SubscriptionUpdateParams subscriptionUpdateParams;

    public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
      this.productDetailsParamsList = new ArrayList<>(productDetailsParamsList);
      return this;
    }

    public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams subscriptionUpdateParams) {
      this.subscriptionUpdateParams = subscriptionUpdateParams;
      return this;
    }

    public BillingFlowParams build() {
      return new BillingFlowParams(productDetailsParamsList, subscriptionUpdateParams);
    }
  }

  public static final class ProductDetailsParams {
    final ProductDetails productDetails;
    final String offerToken;

    private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
      this.productDetails = productDetails;
      this.offerToken = offerToken;
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    public static final class Builder {
      private ProductDetails productDetails;
      private String offerToken;

      public Builder setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
        return this;
      }

      public Builder setOfferToken(String offerToken) {
        this.offerToken = offerToken;
        return this;
      }

      public ProductDetailsParams build() {
        return new ProductDetailsParams(productDetails, offerToken);
      }
    }
  }

  public static final class SubscriptionUpdateParams {
    final String oldPurchaseToken;
    final int replacementMode;

    private SubscriptionUpdateParams(String oldPurchaseToken, int replacementMode) {
      this.oldPurchaseToken = oldPurchaseToken;
      this.replacementMode = replacementMode;
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    public static final class Builder {
      private String oldPurchaseToken;
      private int replacementMode;

      public Builder setOldPurchaseToken(String oldPurchaseToken) {
        this.oldPurchaseToken = oldPurchaseToken;
        return this;
      }

      /** How the new subscription replaces the old one. */
      public Builder IR9rRU21xTU9uhTCnl(int replacementMode) {
        this.replacementMode = replacementMode;
        return this;
      }

      public SubscriptionUpdateParams build() {
        return new SubscriptionUpdateParams(oldPurchaseToken, replacementMode);
      }
    }
  }
}
