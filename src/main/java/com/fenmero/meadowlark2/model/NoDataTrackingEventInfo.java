/*
 * Immutable JSON payload holding the start and end timestamps of one no-data tracking event,
 * written under the short keys "st" and "et".
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NoDataTrackingEventInfo {

    @JsonProperty("st")
    private final long startTimestamp;

    @JsonProperty("et")
    private final long endTimestamp;

    public NoDataTrackingEventInfo(long startTimestamp, long endTimestamp) {
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }
}
