/*
 * Runs as a Callable that builds an OAuth authorization-code request URL from authUtils.config,
 * appends URL-encoded extra parameters, logs the URL and opens it with the activity. It then
 * returns the new result subject.
 */
package app.rx;

import android.app.Activity;

import com.fenmero.meadowlark2.utility.AuthUtils;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import io.reactivex.subjects.SingleSubject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import timber.log.Timber;

/**
 * Builds the authorization URL, opens it in the browser, and returns a new SingleSubject that is
 * also stored in authUtils.resultSubject, where holders of authUtils can complete it.
 */
public final class OAuthLauncher implements Callable {
    public final AuthUtils authUtils;
    public final Activity activity;

    @Override
    public final Object call() throws Exception {
        // Only the extra parameters are URL-encoded; the base config values are appended exactly
        // as stored.
        final StringBuilder urlBuilder = new StringBuilder().append(authUtils.config.authUrl)
                .append("?redirect_uri=").append(authUtils.config.redirectUri)
                .append("&scope=").append(authUtils.config.scope)
                .append("&client_id=").append(authUtils.config.clientId)
                .append("&response_type=code");
        final Map<String, String> extraParams = authUtils.config.extraParams;
        final StringBuilder paramsBuilder = new StringBuilder();
        // Each entry becomes "&key=value", and a null key or value adds an empty string, so key
        // "prompt" with a null value gives "&prompt=".
        for (final String key : extraParams.keySet()) {
            paramsBuilder.append("&");
            final String value = extraParams.get(key);
            String encodedValue = "";
            try {
                paramsBuilder.append(key != null ? URLEncoder.encode(key, "UTF-8") : "");
                paramsBuilder.append("=");
                if (value != null) {
                    encodedValue = URLEncoder.encode(value, "UTF-8");
                }
                paramsBuilder.append(encodedValue);
            } catch (UnsupportedEncodingException e) {
                // Java platforms always support UTF-8, so this only turns the checked exception
                // into an unchecked one.
                throw new RuntimeException("This method requires UTF-8 encoding support", e);
            }
        }
        final String url = urlBuilder.append(paramsBuilder.toString()).toString();
        Timber.i("calling " + url, new Object[0]);
        GeneralUtils.openUrl(activity, url, "oauth");
        // The subject is created after the browser is opened and replaces any earlier subject held
        // in authUtils.
        return authUtils.resultSubject = SingleSubject.create();
    }

    public OAuthLauncher(final AuthUtils authUtils, final Activity activity) {
        this.authUtils = authUtils;
        this.activity = activity;
    }
}
