/*
 * Sends one email string under "email", the same key PasswordAccessRequest and
 * ThirdPartyAccessRequest use.
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ValidateEmailRequest {
    @JsonProperty("email")
    private final String email;

    public ValidateEmailRequest(String email) {
        this.email = email;
    }
}
