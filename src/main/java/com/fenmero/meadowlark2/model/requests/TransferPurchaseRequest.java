/*
 * Carries a single string sent under the JSON key "data" and stored unchanged.
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TransferPurchaseRequest {
    @JsonProperty("data")
    private final String data;

    public TransferPurchaseRequest(String data) {
        this.data = data;
    }
}
