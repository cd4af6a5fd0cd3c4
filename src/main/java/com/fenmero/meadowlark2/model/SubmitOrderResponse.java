/*
 * Holds an order submission reply read from JSON: an error string and a secondary info message
 * under the key SECONDARY_INFO_MESSAGE.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SubmitOrderResponse {

    @JsonProperty("error") private String error;
    @JsonProperty("SECONDARY_INFO_MESSAGE") private String secondaryInfoMessage;

    public String getError() {
        return this.error;
    }

    public String getSecondaryInfoMessage() {
        return this.secondaryInfoMessage;
    }
}
