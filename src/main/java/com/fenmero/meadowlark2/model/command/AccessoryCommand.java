/*
 * Carries the brand, subType and hideHint values that Jackson reads from a command's JSON and
 * exposes them through getters, while getIcon returns null at this level.
 */
package com.fenmero.meadowlark2.model.command;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AccessoryCommand extends Command {

    @JsonProperty("brand")
    public String brand;

    @JsonProperty("subType")
    public String subType;

    @JsonProperty("hideHint")
    public boolean hideHint = false;

    public String getBrand() {
        return brand;
    }

    public boolean getHideHint() {
        return hideHint;
    }

    public String getSubType() {
        return subType;
    }

    public Integer getIcon() {
        return null;
    }
}
