package com.android.billingclient.api;

import android.content.Context;

/**
 * Stand-in for Play Billing Library 1.x's client (billing 1.x is not served, and no Play Store runs here). It
 * answers unpaid: the connection is set up at once and the purchase history is empty. Only a test may give it
 * purchases ({@link BillingClientImpl#setPurchaseHistoryForTests}).
 */
public abstract class BillingClient {

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener);

    /** Builds the client for a context and the listener that hears of purchase updates. */
    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClientImpl();
        }
    }
}
