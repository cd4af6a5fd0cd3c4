/*
 * Carries a prefix string and a meal type string, written as "prefix" and "mealType" in the
 * request body.
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SuggestByHistoryRequest {
    @JsonProperty("prefix")
    private final String prefix;

    @JsonProperty("mealType")
    private final String mealType;

    public SuggestByHistoryRequest(String prefix, String mealType) {
        this.prefix = prefix;
        this.mealType = mealType;
    }
}
