/*
 * Holds an id, a token, an email, a settings map and a login-only flag for a third-party access
 * body.
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * Applies to the whole class, so any field left null, including loginOnly, is left out of the JSON
 * instead of being written as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ThirdPartyAccessRequest {
    @JsonProperty("id")
    private final String id;

    @JsonProperty("token")
    private final String token;

    @JsonProperty("email")
    private final String email;

    @JsonProperty("settingsJson")
    private final Map<String, Object> settings;

    /**
     * Boxed, so a caller can pass null and have the "loginOnly" key omitted entirely.
     */
    @JsonProperty("loginOnly")
    private final Boolean loginOnly;

    public ThirdPartyAccessRequest(String id, String token, String email, Map<String, Object> settings, Boolean loginOnly) {
        this.id = id;
        this.token = token;
        this.email = email;
        this.settings = settings;
        this.loginOnly = loginOnly;
    }
}
