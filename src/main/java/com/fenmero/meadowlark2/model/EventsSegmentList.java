/*
 * Wraps a list of event segments under the JSON key "data" and exposes it through DataList; the
 * list is kept exactly as passed in.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class EventsSegmentList implements DataList<EventsSegment> {
    @JsonProperty("data")
    private List<EventsSegment> data;

    public EventsSegmentList(List<EventsSegment> data) {
        this.data = data;
    }
    @Override
    public List<EventsSegment> getData() {
        return data;
    }
}
