/*
 * Maps each loaded config to the shared InstrumentationProvider.instance; the config is never
 * read, so the emission only decides when the provider is passed on.
 */
package app.http;

import com.fenmero.meadowlark2.model.LarkConfig;
import com.fenmero.meadowlark2.server.InstrumentationProvider;

import io.reactivex.functions.Function;

public final class ConfigToProvider implements Function<LarkConfig, InstrumentationProvider> {
    public static final ConfigToProvider INSTANCE = new ConfigToProvider();

    @Override public InstrumentationProvider apply(LarkConfig config) {
        return InstrumentationProvider.instance;
    }
}
