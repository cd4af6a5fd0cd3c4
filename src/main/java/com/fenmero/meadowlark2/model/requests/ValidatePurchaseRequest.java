/*
 * Pairs a data string with a signature string, sent as "data" and "signature". Both are stored
 * exactly as passed to the constructor.
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ValidatePurchaseRequest {
    @JsonProperty("data")
    private final String data;

    @JsonProperty("signature")
    private final String signature;

    public ValidatePurchaseRequest(String data, String signature) {
        this.data = data;
        this.signature = signature;
    }
}
