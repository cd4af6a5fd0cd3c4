package com.android.billingclient.api;

/** Stand-in for Play Billing Library 1.x's setup listener: told the response code of the connection. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);
}
