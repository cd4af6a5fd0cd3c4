/*
 * Base body with an email, a password and a settings map, written as "email", "password" and
 * "settingsJson". ChangeEmailRequest extends it, so these keys also appear in that body.
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class PasswordAccessRequest {
    @JsonProperty("email")
    private final String email;

    @JsonProperty("password")
    private final String password;

    @JsonProperty("settingsJson")
    private final Map<String, Object> settings;

    public PasswordAccessRequest(String email, String password,
                                 Map<String, Object> settings) {
        this.email = email;
        this.password = password;
        this.settings = settings;
    }
}
