/*
 * Sends only an email string, under the JSON key "email".
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResetPasswordRequest {
    @JsonProperty("email")
    private final String email;

    public ResetPasswordRequest(String email) {
        this.email = email;
    }
}
