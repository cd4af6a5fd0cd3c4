/*
 * Builds the user-info request when call runs and returns the server's Single for it. The request
 * carries the local template version and the last user-info fetch time, both read from app
 * preferences with 0 as the default, plus the selector given at construction. Without a stored
 * access token, call returns an error Single and the server is never called.
 */
package app.http;

import android.accounts.AuthenticatorException;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.model.LarkConfig;
import com.fenmero.meadowlark2.model.UserInfo;
import com.fenmero.meadowlark2.model.UserInfoSelector;
import com.fenmero.meadowlark2.model.requests.GetUserInfoRequest;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Single;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.joda.time.Instant;

public final class UserInfoFetcher implements Callable<Single<UserInfo>> {
    public final UserInfoSelector selector;

    public UserInfoFetcher(UserInfoSelector selector) {
        this.selector = selector;
    }

    @Override public Single<UserInfo> call() throws IOException {
        if (UserUtils.getLarkToken() == null) {
            return Single.error(new AuthenticatorException("Access token is missing."));
        }
        int localTemplateVersion = UserUtils.getAppPreferences().getInt("local_template_version", 0);
        Regions awsRegion = UserUtils.awsRegion;
        long lastFetchEpochMillis = UserUtils.getAppPreferences().getLong("last_fetched_userInfo_at", 0L);
        Instant lastFetch = new Instant(lastFetchEpochMillis);
        GetUserInfoRequest getUserInfoRequest = new GetUserInfoRequest(localTemplateVersion, false, lastFetch, selector);
        if (UserUtils.isSwappingJwt()) {
            String storedConfig = UserUtils.getAppPreferences().getString("config", null);
            if (storedConfig != null) {
                // A stored config that fails to parse makes call throw IOException before any
                // request is sent.
                LarkConfig config = ServerInterface.getObjectMapper().readValue(storedConfig, LarkConfig.class);

                // request a new JWT access token when the config announces a newer version
                if (config.getUserJWTVersion() > UserUtils.getAppPreferences().getInt("jwtVersion", 0)) {
                    // The stored jwtVersion is raised to the config's value at once, so later
                    // calls ask for a new token only after a further increase. For example, config
                    // version 3 over a stored 2 requests once, then stores 3.
                    getUserInfoRequest.setRequestJwtAccessToken(true);
                    int configVersion = config.getUserJWTVersion();
                    UserUtils.getAppPreferences().edit().putInt("jwtVersion", configVersion).apply();
                }
            }
        }
        return ServerInterface.getServerInterface().getUserInfo(getUserInfoRequest);
    }
}
