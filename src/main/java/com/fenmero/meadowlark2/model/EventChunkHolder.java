/*
 * Implemented by sources that supply EventsChunk lists through an RxJava Observable.
 */
package com.fenmero.meadowlark2.model;

import io.reactivex.Observable;

import java.util.List;

public interface EventChunkHolder {

    Observable<List<EventsChunk>> getEventsChunks();
}
