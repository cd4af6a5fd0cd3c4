/*
 * Wraps a preferences map that Jackson writes under the key "settingsJson" instead of the field's
 * own name.
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class EditUserInfoRequest {
    @JsonProperty("settingsJson")
    private final Map<String, Object> preferences;

    public EditUserInfoRequest(Map<String, Object> preferences) {
        this.preferences = preferences;
    }
}
