/*
 * Carries a user's event list and time zone history, both read from JSON.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.data.LarkTimeZone;

import java.util.Collections;
import java.util.List;

public class UserHistory {
    @JsonProperty("events")
    private List<Event> events;

    @JsonProperty("timezoneHistory")
    private List<LarkTimeZone> timeZones;

    public UserHistory() {
        // Immutable empty defaults mean a response missing either key yields an empty list, not
        // null; nothing can be added to these defaults.
        events = Collections.emptyList();
        timeZones = Collections.emptyList();
    }

    public List<Event> getEvents() {
        return events;
    }

    public List<LarkTimeZone> getTimeZones() {
        return timeZones;
    }
}
