/*
 * Builds, when called, a Completable that syncs the time zone to the server if the default zone
 * differs from the newest stored one. After the goldfinch migration it reads the newest stored
 * LarkTimeZone by time. Otherwise it clears the stored zones through TimeZoneClearer and treats
 * none as stored. A match returns an already completed Completable. Otherwise one new entry is
 * sent through ServerInterface.sync2 and handed to TimeZoneSyncConsumer on success.
 */
package app.rx;

import com.fenmero.meadowlark2.model.TimeZoneList;
import com.fenmero.meadowlark2.model.data.LarkTimeZone;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Completable;
import io.reactivex.internal.operators.completable.CompletableEmpty;
import io.reactivex.internal.operators.completable.CompletableFromSingle;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeZone;
import org.joda.time.Instant;

public final class TimeZoneSyncCallable implements Callable<Completable> {
    public final Instant        instant;
    public final DateTimeZone   timeZone;
    public final boolean        forceUpdate;

    public TimeZoneSyncCallable(Instant instant, DateTimeZone timeZone, boolean forceUpdate) {
        this.instant     = instant;
        this.timeZone    = timeZone;
        this.forceUpdate = forceUpdate;
    }

    @Override public Completable call() {
        // The Realm is closed when call returns, before the returned Completable is subscribed, so
        // the sync chain must not rely on this instance.
        try (Realm realm = Realm.getDefaultInstance()) {
            LarkTimeZone larkTimeZone;

            if (UserUtils.hasPerformedGoldfinchMigration()) {
                RealmQuery<LarkTimeZone> query = realm.where(LarkTimeZone.class);
                query.sort("time", Sort.ASCENDING);
                // Sorting by time ascending makes the last element the newest; last(null) yields
                // null on an empty result instead of throwing.
                larkTimeZone = (LarkTimeZone) query.findAll().last(null);
            } else {
                realm.executeTransaction(TimeZoneClearer.INSTANCE);
                larkTimeZone = null;
            }

            // The stored zone is compared with DateTimeZone.getDefault(), not with the timeZone
            // field.
            if (larkTimeZone != null && DateTimeZone.getDefault().equals(larkTimeZone.getTimeZone())) {
                return CompletableEmpty.INSTANCE;
            }

            // When nothing is stored, the new entry is stamped at 1000 milliseconds after the
            // epoch instead of at the given instant.
            LarkTimeZone newTimeZone = new LarkTimeZone(
                    larkTimeZone == null ? new Instant(TimeUnit.SECONDS.toMillis(1)) : instant,
                    timeZone
            );

            // The server call runs only when the returned Completable is subscribed, and the
            // Single's success value is discarded once the consumer has seen it.
            return new CompletableFromSingle<>(
                    ServerInterface.sync2(Collections.singletonList(new TimeZoneList(newTimeZone)), forceUpdate)
                            .doOnSuccess(new TimeZoneSyncConsumer(newTimeZone))
            );
        }
    }
}
