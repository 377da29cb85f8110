package app.core;

/**
  Flags for the purchase types that are supported.
 */
public final class BillingFeatures {
    /** Whether multiple subscriptions are supported. */
    public final boolean subscriptionsSupported;

    /** Whether pending purchases for one-time products are supported. */
    public final boolean pendingPurchasesSupported;

    public BillingFeatures(boolean pendingPurchasesSupported, boolean subscriptionsSupported) {
        this.pendingPurchasesSupported = pendingPurchasesSupported;
        this.subscriptionsSupported = subscriptionsSupported;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean getSubscriptionsSupported() {
        return subscriptionsSupported;
    }

    public boolean getPendingPurchasesSupported() {
        return pendingPurchasesSupported;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /** Whether multiple subscriptions are supported. */
        public boolean subscriptionsSupported;

        /** Whether pending purchases for one-time products are supported. */
        public boolean pendingPurchasesSupported;

        public Builder() {}

        public Builder enablePendingPurchases() {
            pendingPurchasesSupported = true;
            return this;
        }

        public BillingFeatures build() {
            if (pendingPurchasesSupported)
                return new BillingFeatures(true, this.subscriptionsSupported);

            ErrorReporter.report("Pending purchases for one-time products must be supported.");
            return null;
        }
    }
}
