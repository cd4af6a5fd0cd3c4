/*
 * Jackson-bound holder pairing a text string with an Attachment, filled through its no-argument
 * constructor.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LinkedText {

    @JsonProperty("text")
    public String text;

    @JsonProperty("attachment")
    public Attachment attachment;

    public LinkedText() {
    }
}
