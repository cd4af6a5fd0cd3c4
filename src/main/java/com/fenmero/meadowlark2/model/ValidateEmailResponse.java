/*
 * Reports whether an email exists and, when read from JSON, its user status, which callers can
 * compare with the two status constants.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ValidateEmailResponse {
    public static final String COGNITO_STATUS_UNCONFIRMED = "UNCONFIRMED";
    public static final String COGNITO_STATUS_CONFIRMED = "CONFIRMED";

    @JsonProperty("exists")
    private boolean exists;

    @JsonProperty("cognitoUserStatus")
    private String cognitoUserStatus;

    public ValidateEmailResponse() {

    }

    /**
     * Sets only the exists flag and leaves cognitoUserStatus null.
     */
    public ValidateEmailResponse(boolean exists) {
        this.exists = exists;
    }

    public boolean emailExists() {
        return exists;
    }

    public String getCognitoUserStatus() {
        return cognitoUserStatus;
    }
}
