/*
 * Wraps one ConversationPath under "savePath", the same key GenerateConversationRequest uses for
 * its path.
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.ConversationPath;

public class SavePathRequest {
    @JsonProperty("savePath")
    private final ConversationPath path;

    public SavePathRequest(ConversationPath path) {
        this.path = path;
    }
}
