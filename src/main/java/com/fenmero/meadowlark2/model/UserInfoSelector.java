/*
 * Holds lists of key names under "settingsJson" and, through TemplateJsonSelector, under
 * "templateJson" and its "keyProperties".
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class UserInfoSelector implements Serializable {

    @JsonProperty("templateJson")
    public TemplateJsonSelector templateJson;

    @JsonProperty("settingsJson")
    public List<String> settingsJson;

    /**
     * A non-static inner class, so each instance is tied to an enclosing UserInfoSelector.
     */
    public class TemplateJsonSelector implements Serializable {
        @JsonProperty("keyProperties")
        private List<String> keyProperties;

        public TemplateJsonSelector() {

        }
    }

    public UserInfoSelector() {

    }
}
