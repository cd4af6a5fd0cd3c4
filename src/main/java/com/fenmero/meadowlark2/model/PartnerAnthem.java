/*
 * Partner subclass registered under the code name "sydney" that reports it can sign in and routes
 * "receive-code" redirects to its own static AuthUtils flow. authenticate is inherited from
 * Partner, so it fails with UnsupportedOperationException.
 */
package com.fenmero.meadowlark2.model;

import android.net.Uri;

import com.fenmero.meadowlark2.utility.AuthUtils;

import io.reactivex.subjects.SingleSubject;

public final class PartnerAnthem extends Partner {

    public static final String CODE_NAME = "sydney";

    private static AuthUtils authFlow;
    private SingleSubject<String> tokenResult;

    @Override
    public boolean shouldAutoAuth() {
        return false;
    }
    @Override
    public boolean canAuth() {
        return true;
    }

    @Override
    public boolean handleURI(Uri uri) {
        // Same routing rule as Partner23andMe.handleURI, but checked against this class's separate
        // static field.
        if(uri.getHost().equals("receive-code") && authFlow != null){
            authFlow.handleRedirect(uri);
            return true;
        }
        return false;
    }
}
