/*
 * Wraps a list of ProcessEventInfo under a "data" JSON property and exposes it through DataList,
 * storing the given list as passed.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ProcessEventList implements DataList<ProcessEventInfo> {

    @JsonProperty("data")
    private List<ProcessEventInfo> data;

    public ProcessEventList(List<ProcessEventInfo> processEventInfo) {
        data = processEventInfo;
    }

    @Override
    public List<ProcessEventInfo> getData() {
        return data;
    }
}
