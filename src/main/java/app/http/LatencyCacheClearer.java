/*
 * Deletes the cached "latencies" entry from the given provider's preferences when run;
 * LatencyRecorder uses it as the completion action of a latency report.
 */
package app.http;

import com.fenmero.meadowlark2.server.InstrumentationProvider;

import io.reactivex.functions.Action;

public final class LatencyCacheClearer implements Action {
    public final InstrumentationProvider provider;

    public LatencyCacheClearer(InstrumentationProvider provider) {
        this.provider = provider;
    }

    @Override public void run() {
        provider.getPreferences().edit().remove("latencies").apply();
    }
}
