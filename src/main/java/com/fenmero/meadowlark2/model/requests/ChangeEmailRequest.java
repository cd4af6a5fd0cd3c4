/*
 * Serializes the current user's email, a password and a settings map through the parent class, and
 * adds the new address under "newEmail".
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.utility.UserUtils;

import java.util.Map;

public class ChangeEmailRequest extends PasswordAccessRequest {
    @JsonProperty("newEmail")
    public String newEmail;

    @JsonCreator
    public ChangeEmailRequest(String newEmail, String password, Map<String, Object> settings) {
        // The email is read from UserUtils when the object is built, so callers pass only the new
        // address.
        super(UserUtils.getUserEmail(), password, settings);
        this.newEmail = newEmail;
    }
}
