/*
 * Records one finished HTTP exchange as a Latency entry in the provider's list, using timing and
 * size figures taken from OkHttp's Request and Response. The append and the save-or-report step
 * run while holding the provider's monitor, so recorders sharing a provider don't interleave.
 * Below 20 entries, the list is kept as JSON under "latencies". At 20 it is sent through
 * reportLatencies and the cached copy is removed.
 */
package app.http;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fenmero.meadowlark2.model.Latency;
import com.fenmero.meadowlark2.model.requests.LatencyRequest;
import com.fenmero.meadowlark2.server.InstrumentationProvider;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * Collects latency information from completed {@code Request} instances and caches them in
 * the {@code SharedPreferences}, reporting them once 20 have been collected.
 */
public final class LatencyRecorder implements Consumer<InstrumentationProvider> {
    public final String token;
    public final Request httpRequest;
    public final Response response;

    public LatencyRecorder(String token, Request httpRequest, Response response) {
        this.token = token;
        this.httpRequest = httpRequest;
        this.response = response;
    }

    @Override public void accept(InstrumentationProvider instrumentationProvider) {
        if (httpRequest == null || response == null) return;
        long timestamp = response.sentRequestAtMillis();
        // The value is the difference of the two OkHttp millisecond timestamps; for example, sent
        // at 1000 and received at 1250 gives 250.
        long latencyNs = response.receivedResponseAtMillis() - timestamp;
        String path = httpRequest.url().toString();
        if (path.equals(token)) return;
        int code = response.code();
        long requestSize = 0L;

        try {
            String encodedQuery = httpRequest.url().encodedQuery();
            long headersSize = (encodedQuery == null ? 0L : (long) encodedQuery.length());
            RequestBody body = httpRequest.body();
            long bodySize = (body == null ? 0L : Math.max(0L, body.contentLength()));
            Headers previousHeaders = httpRequest.headers();
            long previousHeadersSize = (previousHeaders == null ? 0 : (long) previousHeaders.toString().length());
            // The sum is the encoded query length, plus the body length with an unknown -1 counted
            // as 0, plus the header text length. For example, query "a=1&b=2" (7), a 100-byte body
            // and 50 characters of headers give 157.
            requestSize = headersSize + bodySize + previousHeadersSize;
        } catch (IOException e) {
            Timber.d(e);
        }

        ResponseBody responseBody = response.body();
        long responseBodySize = (responseBody == null ? 0L : Math.max(0L, responseBody.contentLength()));
        Headers responseHeaders = response.headers();
        long responseHeadersSize = (responseHeaders == null ? 0 : (long) responseHeaders.toString().length());
        // The response side follows the same rule: body length clamped at 0, plus header text
        // length.
        long responseSize = responseBodySize + responseHeadersSize;
        synchronized (instrumentationProvider) {
            // responses with excluded status codes are not recorded
            for (int excludedCode : InstrumentationProvider.excludedCodes) {
                // Returning inside the lock drops this exchange entirely; nothing is added or
                // saved.
                if (excludedCode == code) return;
            }
            Latency latency = new Latency(UserUtils.getLarkToken(), path, "unknown",
                    timestamp, latencyNs, requestSize, responseSize, code);
            List<Latency> latencies = instrumentationProvider.getLatencies();
            latencies.add(latency);
            // At 20 or more entries the whole list goes to reportLatencies with token;
            // LatencyCacheClearer runs on success and ErrorLogger on failure.
            if (latencies.size() >= 20) {
                LatencyRequest latencyRequest = new LatencyRequest(latencies);
                ServerInterface.getServerInterface().reportLatencies(token, latencyRequest)
                        .subscribe(new LatencyCacheClearer(instrumentationProvider), ErrorLogger.INSTANCE);
                instrumentationProvider.getPreferences().edit().remove("latencies").apply();
            } else {
                try {
                    // Below the threshold, the full list including the new entry is serialized and
                    // replaces the stored "latencies" value; a serialization error is only logged.
                    String latenciesJson = ServerInterface.getObjectMapper().writeValueAsString(latencies);
                    instrumentationProvider.getPreferences().edit().putString("latencies", latenciesJson).apply();
                } catch (JsonProcessingException e) {
                    Timber.d(e);
                }
            }
        }
    }
}
