/*
 * Sends a list of data lists under "dataList", the same key GenerateConversationRequest uses,
 * along with a foreground flag.
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.DataList;

import java.util.List;

public class SyncRequest {
    @JsonProperty("dataList")
    private final List<DataList<?>> dataLists;

    /**
     * Primitive, so it is always written as true or false and never as null.
     */
    @JsonProperty("isForeground")
    private final boolean isForeground;

    public SyncRequest(List<DataList<?>> dataLists, boolean isForeground) {
        this.dataLists = dataLists;
        this.isForeground = isForeground;
    }
}
