/*
 * Holds the access-grant JSON: a nested token object with its expiry, the numeric user ID and a
 * new-user flag, each bound by Jackson through its JsonProperty key.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AccessResponse {

    @JsonProperty("accessToken")
    private Token token;

    @JsonProperty("userId")
    private int userId;

    @JsonProperty("isNewUser")
    private boolean isNewUser;

    // Empty constructor for serializer
    public AccessResponse() {
    }

    /**
     * Returns only the token string, not its expiry, and throws NullPointerException when the
     * response had no accessToken object.
     */
    public String getToken() {
        return token.token;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public AccessResponse(Token token, boolean isNewUser) {
        this.token = token;
        this.isNewUser = isNewUser;
    }

    public static class Token {

        @JsonProperty("token")
        private String token;

        @JsonProperty("expiry")
        private String expiry;

        // Empty constructor for serializer
        public Token() {
        }

        public Token(String expiry, String token) {
            this.expiry = expiry;
            this.token = token;
        }
    }
}
