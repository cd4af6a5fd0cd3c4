/*
 * Handles the redirect at the end of an OAuth2 authorization flow. A returned code is exchanged on
 * a background thread, while an error or an empty redirect fails resultSubject. OAuth2Config holds
 * the endpoint and client settings given to the constructor, and OAuth2Result holds the token
 * pair. resultSubject must be assigned before a redirect without a code arrives.
 */
package com.fenmero.meadowlark2.utility;

import android.net.Uri;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableDefer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.SingleSubject;

import java.util.Map;

import app.rx.AuthTokenExchanger;
import app.rx.ErrorLogger;

public class AuthUtils {
    public OAuth2Config config;
    public SingleSubject<OAuth2Result> resultSubject;

    public AuthUtils(String authUrl, String tokenUrl, String clientId, String clientSecret, String redirectUri, String scope, Map<String, String> extraParams) {
        config = new OAuth2Config(authUrl, tokenUrl, clientId, clientSecret, redirectUri, scope, extraParams);
    }

    /**
     * This is an inner class, not a static one, so each config belongs to an AuthUtils instance;
     * its fields are stored exactly as given.
     */
    public class OAuth2Config {
        public String authUrl;
        public String tokenUrl;
        public String clientId;
        public String clientSecret;
        public String redirectUri;
        public String scope;
        public Map<String, String> extraParams;

        public OAuth2Config(String authUrl, String tokenUrl, String clientId, String clientSecret, String redirectUri, String scope, Map<String, String> extraParams) {
            this.authUrl = authUrl;
            this.tokenUrl = tokenUrl;
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            this.redirectUri = redirectUri;
            this.scope = scope;
            this.extraParams = extraParams;
        }
    }

    public class OAuth2Result {
        public String accessToken;
        public String refreshToken;
    }

    public boolean handleRedirect(Uri redirectUri) {
        String code = redirectUri.getQueryParameter("code");
        if (code != null) {
            AuthTokenExchanger exchanger = new AuthTokenExchanger(this, code);
            // CompletableDefer asks the exchanger for its work only on subscription, and
            // subscribeOn moves that work to the io scheduler. Failures go to ErrorLogger rather
            // than to the caller.
            new CompletableDefer(exchanger).subscribeOn(Schedulers.io())
                    .subscribe(Functions.EMPTY_ACTION, ErrorLogger.INSTANCE);
        } else {
            String error = redirectUri.getQueryParameter("error");
            if (error != null) {
                // The error query parameter becomes the message of the Error delivered to
                // subscribers.
                resultSubject.onError(new Error(error));
            } else {
                resultSubject.onError(new Error("Unknown issue in authentication"));
            }
        }
        // Returns true on every path, including the error paths.
        return true;
    }
}
