/*
 * Carries time zones as a DataList whose "data" array comes from JSON, or from a list or a single
 * zone passed in.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.data.LarkTimeZone;

import java.util.Collections;
import java.util.List;

public class TimeZoneList implements DataList<LarkTimeZone> {

    @JsonProperty("data")
    private List<LarkTimeZone> data;

    public TimeZoneList(LarkTimeZone timeZone) {
        // singletonList gives a fixed one-element list, so add or remove on getData() throws for
        // lists built this way.
        this(Collections.singletonList(timeZone));
    }

    public TimeZoneList(List<LarkTimeZone> data) {
        this.data = data;
    }

    @Override
    public List<LarkTimeZone> getData() {
        return data;
    }
}
