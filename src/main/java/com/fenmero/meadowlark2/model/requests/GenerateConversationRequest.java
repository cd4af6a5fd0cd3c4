/*
 * Bundles a conversation path, a list of data lists, a conversation name, a session id and a push
 * flag into one JSON body. The JSON keys come from the annotations and differ from the field
 * names.
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.ConversationPath;
import com.fenmero.meadowlark2.model.DataList;

import java.util.List;

public class GenerateConversationRequest {
    @JsonProperty("savePath")
    private final ConversationPath path;

    @JsonProperty("dataList")
    private final List<DataList<?>> dataLists;

    @JsonProperty("convoName")
    private final String convoName;

    /**
     * Boxed Integer, so the session id may be null, unlike the primitive push flag below.
     */
    @JsonProperty("sessionId")
    private final Integer sessionId;

    /**
     * Written under "push", not under the field name isPush.
     */
    @JsonProperty("push")
    private final boolean isPush;

    public GenerateConversationRequest(ConversationPath path, List<DataList<?>> dataLists,
                                String convoName, Integer sessionId, boolean isPush) {
        this.path = path;
        this.dataLists = dataLists;
        this.convoName = convoName;
        this.sessionId = sessionId;
        this.isPush = isPush;
    }
}
