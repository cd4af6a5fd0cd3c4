/*
 * Wraps one string ID read from the brazeId JSON key.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BrazeIdResponse {

    @JsonProperty("brazeId")
    public String brazeId;

    // Empty constructor for serializer
    public BrazeIdResponse() {
    }

}
