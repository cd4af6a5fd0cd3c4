package com.android.billingclient.api;

/**
 * Stand-in for Play Billing Library 1.x's purchase: the store's JSON purchase data and its signature, which the
 * app hands to its server to validate. Only a test makes one; the stand-in client never does.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;

    public Purchase(String jsonPurchaseInfo, String signature) {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
