/*
 * One unit of work read from JSON: an Event, its uuid and whether it is to be saved or deleted.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.data.Event;

public class BackgroundTask {

    @JsonProperty(value = "uuid")
    private String uuid;

    @JsonProperty(value = "event")
    private Event event;

    @JsonProperty(value = "action")
    private Action action;

    /**
     * Jackson matches the lowercase JSON strings save and delete to these constants.
     */
    public enum Action {
        @JsonProperty(value = "save")
        SAVE,
        @JsonProperty(value = "delete")
        DELETE
    }

    public Action getAction() {
        return action;
    }

    public Event getEvent() {
        return event;
    }

    public String getUuid() {
        return uuid;
    }

}
