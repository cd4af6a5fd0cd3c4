/*
 * Common type for server lists, where the dataType property names which concrete list class
 * Jackson builds.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

/**
 * For example "dataType": "chart" yields a ChartList; a name not listed fails deserialization
 * under Jackson's default settings.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "dataType")
@JsonSubTypes({
    @JsonSubTypes.Type(value = TimeZoneList.class, name = "timezone"),
    @JsonSubTypes.Type(value = EventsChunkList.class, name = "event"),
    @JsonSubTypes.Type(value = EventsSegmentList.class, name = "events"),
    @JsonSubTypes.Type(value = ChartList.class, name = "chart"),
    @JsonSubTypes.Type(value = RecoveryList.class, name = "recovery"),
    @JsonSubTypes.Type(value = ProcessEventList.class, name = "process"),
    @JsonSubTypes.Type(value = NoDataTrackingEventList.class, name = "noData")
})
public interface DataList<T> {
    List<T> getData();
}
