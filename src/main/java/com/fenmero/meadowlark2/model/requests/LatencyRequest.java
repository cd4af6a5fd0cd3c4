/*
 * Wraps a list of Latency entries with a source and a fixed details type for a JSON body.
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.model.Latency;

import java.util.List;

public class LatencyRequest {

    @JsonProperty("Source")
    private String source = LarkApplication.instance.getPackageName();

    @JsonProperty("DetailsType")
    private String detailsType = "MobileLatency";

    @JsonProperty("Details")
    private List<Latency> latencies;

    /**
     * Leaves latencies null, so getLatencies returns null until the list is set.
     */
    public LatencyRequest() {
    }

    public List<Latency> getLatencies() {
        return latencies;
    }

    public LatencyRequest(List<Latency> latencies) {
        this.latencies = latencies;
    }
}
