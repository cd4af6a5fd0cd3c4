/*
 * Wraps a list of event chunks under the JSON key "data" and exposes it through DataList; the list
 * is kept exactly as passed in.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class EventsChunkList implements DataList<EventsChunk> {
    @JsonProperty("data")
    private List<EventsChunk> data;

    public EventsChunkList(List<EventsChunk> data) {
        this.data = data;
    }

    @Override
    public List<EventsChunk> getData() {
        return data;
    }
}
