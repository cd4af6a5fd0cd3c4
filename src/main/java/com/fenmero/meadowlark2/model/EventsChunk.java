/*
 * Holds one calendar day's events together with its time zone and a long start and end time, and
 * serializes to JSON under the short keys "t", "tz" and "eList". The two query methods each scan
 * the same event list in order. The first matches on the type string plus the chunk's own
 * startTime. The second builds a new map every call, grouping by subtype, so results are never
 * cached or shared.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.misc.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

public class EventsChunk {
    private final LocalDate date;
    private final DateTimeZone timeZone;
    private final List<Event> events;

    private final long startTime;
    private final long endTime;

    public EventsChunk(LocalDate date, DateTimeZone timeZone, List<Event> events, long startTime, long endTime) {
        this.date = date;
        this.timeZone = timeZone;
        this.events = events;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public LocalDate getDate() { return date; }

    @JsonProperty("t")
    public String getDateString() { return Constants.isoFormat.print(date); }

    @JsonProperty("eList")
    public List<Event> getEvents() { return events; }

    /**
     * Returns the first event whose type is "dayMealsAssessment" and whose start time equals this
     * chunk's startTime, or null when none matches. An assessment event starting at any other time
     * is ignored.
     */
    public Event getMealsDayAssessment() {
        for (Event event : getEvents()) {
            if (event.getType().equals("dayMealsAssessment")
                    && event.getStartTime() == startTime) {
                return event;
            }
        }
        return null;
    }

    /**
     * Returns a fresh map from subtype to the events of the given type, keeping list order within
     * each bucket. Events with a null subtype are dropped, and an unmatched type gives an empty
     * map. Example: events A/x, A/y, A/x give {x: [first, third], y: [second]}.
     */
    public Map<String, List<Event>> getMealsGroupedBySubType(String eventType) {
        Map<String, List<Event>> mapping = new HashMap<>();
        for (Event event : getEvents()) {
            if (event.getType().equals(eventType)) {
                String subType = event.getSubType();
                if (subType != null) {
                    List<Event> subTypeEvents = mapping.get(subType);
                    if (subTypeEvents == null) {
                        subTypeEvents = new ArrayList<>();
                    }
                    subTypeEvents.add(event);
                    mapping.put(subType, subTypeEvents);
                }
            }
        }
        return mapping;
    }

    public long getStartTime() { return startTime; }

    public long getEndTime() { return endTime; }

    public DateTimeZone getTimeZone() { return timeZone; }

    /**
     * @return The timeZone of the EventsChunk as a string
     */
    @JsonProperty("tz")
    public String getTimeZoneString() { return timeZone.getID(); }

}
