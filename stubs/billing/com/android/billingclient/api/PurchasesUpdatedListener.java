package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing Library 1.x's listener for purchase updates (the stand-in client sends none). */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
