/*
 * Wraps a JSON "suggestions" string array: the @JsonCreator constructor receives it by name and
 * stores it in a public field, which is null when the key is absent.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SuggestionsResponse {
    public List<String> suggestions;

    @JsonCreator
    public SuggestionsResponse(@JsonProperty("suggestions") List<String> suggestions) {
        this.suggestions = suggestions;
    }
}
