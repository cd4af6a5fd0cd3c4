package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.data.Event;

import java.util.List;

/**
 * The events that end within one time span, with the span's start and end in epoch seconds. Like
 * EventsChunk, it serializes its events as "eList".
 */
public class EventsSegment {
    private final List<Event> events;
    private final long startTime;
    private final long endTime;

    public EventsSegment(List<Event> events, long startTime, long endTime) {
        this.events = events;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @JsonProperty("eList")
    public List<Event> getEvents() { return events; }

    @JsonProperty("startTime")
    public long getStartTime() { return startTime; }

    @JsonProperty("endTime")
    public long getEndTime() { return endTime; }
}
