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

    /**
     * The exchange runs synchronously inside call(). The returned Completable always completes;
     * success or failure reaches callers only through authUtils.resultSubject.
     */
    @Override public Completable call() {
        exchange();
        return Completable.complete();
    }

    private void exchange() {
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.a("client_id", authUtils.config.clientId);
        bodyBuilder.a("client_secret", authUtils.config.clientSecret);
        bodyBuilder.a("grant_type", "authorization_code");
        bodyBuilder.a("code", authCode);
        bodyBuilder.a("redirect_uri", authUtils.config.redirectUri);
        bodyBuilder.a("scope", authUtils.config.scope);
        FormBody body = new FormBody(bodyBuilder.a, bodyBuilder.b);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.h(authUtils.config.tokenUrl);
        requestBuilder.f(body);
        Request tokenRequest = requestBuilder.b();

        try {
            // Blocking network call, so call() must not run on the Android main thread.
            String string = FirebasePerfOkHttpClient.execute(client.b(tokenRequest)).h.i();
            Map<String, String> map = ServerInterface.getObjectMapper().readValue(string, new TypeReference<Map<String, String>>() {});
            // Missing keys give null fields on the result rather than an error.
            String accessToken = map.get("access_token");
            String tokenType = map.get("refresh_token");

            AuthUtils.OAuth2Result result = authUtils.new OAuth2Result();
            result.accessToken = accessToken;
            result.tokenType = tokenType;

            authUtils.resultSubject.onSuccess(result);
        } catch (IOException e) {
            e.printStackTrace();
            authUtils.resultSubject.onError(e);
        }
    }
}
