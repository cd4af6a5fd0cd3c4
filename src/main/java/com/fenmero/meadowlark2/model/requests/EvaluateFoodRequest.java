/*
 * Carries one string that Jackson writes under the key "food" from the annotated private field.
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EvaluateFoodRequest {
    @JsonProperty("food")
    private final String foodString;

    public EvaluateFoodRequest(String foodString) {
        this.foodString = foodString;
    }
}
