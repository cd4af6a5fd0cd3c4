/*
 * Holds an event's name, category and program with a list of tags, each written by Jackson under
 * the key on its field annotation. All four fields are public final and set once in the
 * constructor.
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ExternalEventRequest {
    @JsonProperty("eventName")
    public final String eventName;

    @JsonProperty("eventCategory")
    public final String eventCategory;

    @JsonProperty("eventProgram")
    public final String eventProgram;

    /**
     * The list reference is kept as given, so later changes to the caller's list show up in the
     * serialized body.
     */
    @JsonProperty("apiSendToTags")
    public final List<String> apiSendToTags;

    public ExternalEventRequest(String eventName, String eventCategory, String eventProgram,
                                List<String> apiSendToTags) {
        this.eventName = eventName;
        this.eventCategory = eventCategory;
        this.eventProgram = eventProgram;
        this.apiSendToTags = apiSendToTags;
    }
}
