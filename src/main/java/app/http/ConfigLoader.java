/*
 * Recovers from a failed config fetch by producing a config from local storage, so it works as an
 * error-to-value function and only logs the Throwable. A config saved as JSON under the "config"
 * preference is parsed first. When none is saved, the bundled default_config raw resource is
 * parsed instead. Whichever config results is also written to ServerInterface.serverConfig, the
 * shared field that ConfigSaver writes too.
 */
package app.http;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.LarkConfig;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Function;

import java.io.InputStream;

import timber.log.Timber;

public final class ConfigLoader implements Function<Throwable, LarkConfig> {
    public static final ConfigLoader INSTANCE = new ConfigLoader();

    @Override
    public LarkConfig apply(Throwable throwable) throws Exception {
        Timber.d(throwable);
        ObjectMapper objectMapper = ServerInterface.getObjectMapper();
        String storedConfig = UserUtils.getAppPreferences().getString("config", null);
        try {
            if (storedConfig != null) {
                ServerInterface.serverConfig = objectMapper.readValue(storedConfig, LarkConfig.class);
            } else {
                InputStream stream = LarkApplication.instance.getResources().openRawResource(R.raw.default_config);
                ServerInterface.serverConfig = ServerInterface.getObjectMapper().readValue(stream, LarkConfig.class);
            }
        } catch (Exception e) {
            // A saved config that can't be read gives way to the bundled default.
            Timber.d(e);
            InputStream stream = LarkApplication.instance.getResources().openRawResource(R.raw.default_config);
            // If the bundled default also fails to parse, that exception leaves apply, so the
            // stream fails instead of recovering.
            ServerInterface.serverConfig = objectMapper.readValue(stream, LarkConfig.class);
        }

        return ServerInterface.serverConfig;
    }
}
