/*
 * Realm-stored record of the time zone that took effect at a given epoch second. A record's span
 * ends where the next later record starts, so end and interval queries look up that successor in
 * the default Realm. When no later record exists, the span ends now, in the device's default zone.
 */
package com.fenmero.meadowlark2.model.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.Sort;

import java.util.concurrent.TimeUnit;

import app.util.StringHelpers;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Instant;
import org.joda.time.Interval;

public class LarkTimeZone extends RealmObject {

    @JsonProperty("t")
    private int time;

    @JsonProperty("tz")
    private String id;

    public LarkTimeZone() { }

    public LarkTimeZone(final Instant t, final DateTimeZone tz) {
        // Millis are truncated to whole seconds and held in an int, e.g. 1500 ms becomes 1.
        this.time = (int) TimeUnit.MILLISECONDS.toSeconds(t.getMillis());
        this.id = tz.getID();
    }

    // The earliest stored zone starting after this one, or the current default zone if there is none.
    private LarkTimeZone getNextTimeZone() {
        // The Realm closes on return, so a found result is detached with copyFromRealm to stay
        // readable afterwards.
        try (Realm r = Realm.getDefaultInstance()) {
            LarkTimeZone next = r.where(LarkTimeZone.class)
                    .greaterThan("time", time)
                    .sort("time", Sort.ASCENDING).findFirst();

            if (next == null) {
                next = new LarkTimeZone(new Instant(), DateTimeZone.getDefault());
            } else {
                next = r.copyFromRealm(next);
            }

            return next;
        }
    }

    public DateTime getEndDateTime() {
        // The end is expressed in the successor's zone, not this record's.
        return getNextTimeZone().getStartDateTime();
    }

    public int getEndTime() {
        return getNextTimeZone().getStartTime();
    }

    public Interval getInterval() {
        return new Interval(getStartDateTime(), getEndDateTime());
    }

    public DateTime getStartDateTime() {
        return new DateTime(TimeUnit.SECONDS.toMillis(time), getTimeZone());
    }

    public int getStartTime() {
        return time;
    }

    public DateTimeZone getTimeZone() {
        return DateTimeZone.forID(id);
    }

    @Override
    public String toString() {
        return StringHelpers.newBuilderWith("time: ").append(String.valueOf(time))
                .append(" tz: ").append(id).toString();
    }

}
