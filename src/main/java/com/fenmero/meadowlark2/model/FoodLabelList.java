package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Labels come from the JSON key "labelList"; this is null when that key is absent.
 */
public class FoodLabelList {
    public List<FoodLabel> foodLabelList;

    @JsonCreator
    public FoodLabelList(@JsonProperty("labelList") List<FoodLabel> foodLabelList) {
        this.foodLabelList = foodLabelList;
    }

}
