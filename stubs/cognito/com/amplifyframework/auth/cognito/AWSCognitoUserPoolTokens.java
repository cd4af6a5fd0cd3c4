package com.amplifyframework.auth.cognito;

/** Stand-in for the Cognito plugin's user-pool tokens: the id token (a JWT) of the signed-in user. */
public final class AWSCognitoUserPoolTokens {
    private final String idToken;

    public AWSCognitoUserPoolTokens(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
