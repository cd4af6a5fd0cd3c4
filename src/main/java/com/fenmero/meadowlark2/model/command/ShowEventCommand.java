/*
 * Carries one Event, read from the event field of the command's JSON and returned by getEvent.
 */
package com.fenmero.meadowlark2.model.command;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.data.Event;

public class ShowEventCommand extends Command {

    @JsonProperty("event")
    public Event event;

    public Event getEvent() {
        return event;
    }
}
