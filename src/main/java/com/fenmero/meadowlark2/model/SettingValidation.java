/*
 * One validation on a settings row. rule and applicable are logic strings evaluated through
 * UserUtils.getBooleanSetting with false as the default. hint is the message shown when the rule
 * fails. The class is Serializable, like the SettingsLayout classes that hold it.
 */
package com.fenmero.meadowlark2.model;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SettingValidation implements Serializable {

    @JsonProperty("applicable") private String applicable;
    @JsonProperty("hint") private String hint;
    @JsonProperty("rule") private String rule;

    /**
     * Lists rule before applicable and skips nulls; Row.getAllLogicStrings collects the result.
     */
    public List<String> getAllLogicStrings() {
        List<String> logicStrings = new ArrayList<>();
        if(rule != null) {
            logicStrings.add(rule);
        }
        if(applicable != null) {
            logicStrings.add(applicable);
        }
        return logicStrings;
    }

    public String getApplicable() {
        return this.applicable;
    }

    public String getHint() {
        return this.hint;
    }

    public String getRule() {
        return this.rule;
    }

    public boolean isApplicable () {
        return UserUtils.getBooleanSetting(this.applicable, false);
    }

    public boolean isValid() {
        return UserUtils.getBooleanSetting(this.rule, false);
    }

    /**
     * When the rule evaluates false, shows the hint in the activity through ActivityUtils and then
     * returns false; nothing is shown on success.
     */
    public boolean isValidAndShowHintsWhenNot(Activity activity) {
        if (this.isValid()) {
            return true;
        } else {
            ActivityUtils.showMessage(activity, this.hint);
            return false;
        }
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}
