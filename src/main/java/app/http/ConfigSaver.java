/*
 * Stores a received config in the shared ServerInterface.serverConfig field and, as JSON, under
 * the "config" preference that ConfigLoader and UserInfoFetcher read back.
 */
package app.http;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fenmero.meadowlark2.model.LarkConfig;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ConfigSaver implements Consumer<LarkConfig> {
    public static final ConfigSaver INSTANCE = new ConfigSaver();

    @Override
    public void accept(LarkConfig config){
        ServerInterface.serverConfig = config;
        try {
            String configText = ServerInterface.getObjectMapper().writeValueAsString(config);
            UserUtils.getAppPreferences().edit().putString("config", configText).apply();
        } catch (JsonProcessingException e) {
            Timber.d(e);
        }
    }
}
