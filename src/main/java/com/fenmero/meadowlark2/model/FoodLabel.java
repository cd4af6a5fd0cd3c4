package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Label parsed from JSON. The parent id key is snake case ("parent_foodlabel_id"), unlike the
 * others. Absent int fields become 0.
 */
public class FoodLabel {
    public int idFoodLabels;
    public String name;
    public int parentFoodLabelId;
    public String icon;
    public String color;

    @JsonCreator
    public FoodLabel(@JsonProperty("idFoodLabels") int idFoodLabels,
                     @JsonProperty("name") String name,
                     @JsonProperty("parent_foodlabel_id") int parentFoodLabelId,
                     @JsonProperty("icon") String icon,
                     @JsonProperty("color") String color) {
        this.idFoodLabels = idFoodLabels;
        this.name = name;
        this.parentFoodLabelId = parentFoodLabelId;
        this.icon = icon;
        this.color = color;
    }
}
