/*
 * Carries a user's settings map, access token and template version, plus two JSON payloads,
 * plusButtonTree and templateJson, that are kept as strings instead of being mapped to objects.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRawValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fenmero.meadowlark2.server.KeepAsJsonDeserializer;

import java.util.Map;

public class UserInfo {
    @JsonProperty("plusButtonTree")
    @JsonRawValue
    @JsonDeserialize(using = KeepAsJsonDeserializer.class)
    private String plusButtonTree;

    @JsonProperty("settingsJson")
    private Map<String, Object> settingsJson;

    @JsonProperty("templateJson")
    @JsonRawValue
    @JsonDeserialize(using = KeepAsJsonDeserializer.class)
    private String templateJson;

    @JsonProperty("jwtAccessToken")
    private String jwtAccessToken;

    @JsonProperty("templateVersion")
    private Integer templateVersion;

    public UserInfo() {

    }

    public String getJwtAccessToken() {
        return jwtAccessToken;
    }

    public String getPlusButtonTree() {
        return plusButtonTree;
    }

    public Map<String, Object> getSettingsJson() {
        return settingsJson;
    }

    public String getTemplateJson() {
        return templateJson;
    }

    public Integer getTemplateVersion() {
        return templateVersion;
    }

}
