/*
 * Wraps no-data tracking events in a "data" JSON array exposed through DataList. The single-event
 * constructor passes an immutable one-element list to the list constructor, which stores whatever
 * list it is given.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

public class NoDataTrackingEventList implements DataList<NoDataTrackingEventInfo> {

    @JsonProperty("data")
    private List<NoDataTrackingEventInfo> data;

    public NoDataTrackingEventList(NoDataTrackingEventInfo noDataTrackingEventInfo) {
        this(Collections.singletonList(noDataTrackingEventInfo));
    }

    @Override
    public List<NoDataTrackingEventInfo> getData() {
        return data;
    }

    public NoDataTrackingEventList(List<NoDataTrackingEventInfo> noDataTrackingEventInfo) {
        data = noDataTrackingEventInfo;
    }
}
