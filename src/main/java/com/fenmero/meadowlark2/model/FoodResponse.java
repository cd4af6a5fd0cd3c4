package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Foods come from the key "foodResponse2List"; this is null when that key is absent.
 */
public class FoodResponse {
    public List<Food> foodResponse2List;

    @JsonCreator
    public FoodResponse(@JsonProperty("foodResponse2List") List<Food> foodResponse2List) {
        this.foodResponse2List = foodResponse2List;
    }
}
