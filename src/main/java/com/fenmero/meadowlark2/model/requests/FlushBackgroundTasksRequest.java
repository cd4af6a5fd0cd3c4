/*
 * Sends a list of UUID strings under the JSON key "uuidList", keeping the list reference as passed
 * in.
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class FlushBackgroundTasksRequest {
    @JsonProperty("uuidList")
    private final List<String> uuids;

    public FlushBackgroundTasksRequest(List<String> uuids) {
        this.uuids = uuids;
    }
}
