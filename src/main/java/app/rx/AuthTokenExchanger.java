/*
 * Runs an OAuth2 authorization-code exchange synchronously inside call. The outcome is reported
 * through authUtils.resultSubject rather than through the returned Completable, which is already
 * complete whenever call returns. The token endpoint, client credentials, redirect URI and scope
 * all come from authUtils.config. The JSON reply is read as a string map, and its access and
 * refresh tokens are copied into an OAuth2Result.
 */
package app.rx;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.AuthUtils;

import io.reactivex.Completable;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class AuthTokenExchanger implements Callable<Completable> {
    public final AuthUtils authUtils;
    public final String authCode;

    public AuthTokenExchanger(AuthUtils authUtils, String authCode) {
        this.authUtils = authUtils;
        this.authCode = authCode;
    }

    @Override public Completable call() {
        exchange();
        return Completable.complete();
    }

    private void exchange() {
        // A new OkHttpClient is created for each exchange, and FirebasePerfOkHttpClient.execute
        // runs the call synchronously on the calling thread.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("client_id", authUtils.config.clientId);
        bodyBuilder.add("client_secret", authUtils.config.clientSecret);
        bodyBuilder.add("grant_type", "authorization_code");
        bodyBuilder.add("code", authCode);
        bodyBuilder.add("redirect_uri", authUtils.config.redirectUri);
        bodyBuilder.add("scope", authUtils.config.scope);
        FormBody body = bodyBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(authUtils.config.tokenUrl);
        requestBuilder.post(body);
        Request tokenRequest = requestBuilder.build();

        try {
            String string = FirebasePerfOkHttpClient.execute(client.newCall(tokenRequest)).body().string();
            Map<String, String> map = ServerInterface.getObjectMapper().readValue(string, new TypeReference<Map<String, String>>() {});
            String accessToken = map.get("access_token");
            // A missing key leaves that token null, and the result is still delivered as a
            // success.
            String refreshToken = map.get("refresh_token");

            AuthUtils.OAuth2Result result = authUtils.new OAuth2Result();
            result.accessToken = accessToken;
            result.refreshToken = refreshToken;

            authUtils.resultSubject.onSuccess(result);
        } catch (IOException e) {
            e.printStackTrace();
            authUtils.resultSubject.onError(e);
        }
    }
}
