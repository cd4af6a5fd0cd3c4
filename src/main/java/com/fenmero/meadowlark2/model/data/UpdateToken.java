/*
 * Realm record of a time span in epoch seconds, convertible to a UTC Joda Interval.
 */
package com.fenmero.meadowlark2.model.data;

import io.realm.RealmObject;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeZone;
import org.joda.time.Interval;

public class UpdateToken extends RealmObject {

    private long endTime;
    private long startTime;

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public Interval toInterval() {
        // Joda's Interval throws IllegalArgumentException when the end is before the start.
        return new Interval(TimeUnit.SECONDS.toMillis(getStartTime()),
                TimeUnit.SECONDS.toMillis(getEndTime()), DateTimeZone.UTC);
    }

    public UpdateToken(Event e) {
        // Adds one second because Interval ends are exclusive, e.g. event seconds 100..159 become
        // token 100..160.
        this(e.getStartTime(), e.getEndTime() + 1);
    }

    public UpdateToken(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public UpdateToken() { }

}
