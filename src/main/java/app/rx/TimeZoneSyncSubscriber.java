/*
 * Single source that makes sure the device's current time zone is recorded in Realm, then emits it
 * wrapped in a TimeZoneList. It reads the newest stored LarkTimeZone. If that matches the default
 * DateTimeZone, a detached copy is emitted. Otherwise a new record is written through a
 * TimeZoneWriter transaction and emitted. The Realm instance opened here is closed on both the
 * success and the failure path.
 */
package app.rx;

import com.fenmero.meadowlark2.model.TimeZoneList;
import com.fenmero.meadowlark2.model.data.LarkTimeZone;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.operators.single.SingleCreate;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeZone;
import org.joda.time.Instant;

import timber.log.Timber;

public final class TimeZoneSyncSubscriber implements SingleOnSubscribe
{
	public static final TimeZoneSyncSubscriber INSTANCE = new TimeZoneSyncSubscriber();

	@Override
	public final void subscribe(SingleEmitter emitter)
	{
		Realm realm = Realm.getDefaultInstance();
		try
		{
			RealmQuery realmQuery = realm.where(
					LarkTimeZone.class
			);
			realmQuery.sort(
					"time",
					Sort.ASCENDING
			);
			// The ascending sort makes last() the newest entry. last(null) returns null instead of
			// throwing when nothing is stored.
			LarkTimeZone lastTimeZone = (LarkTimeZone) realmQuery.findAll().last(null);
			LarkTimeZone timeZone;
			// The stored zone is kept while the device zone has not changed
			if (lastTimeZone != null && DateTimeZone.getDefault().equals(lastTimeZone.getTimeZone()))
			{
				Timber.d("not updating the last timezone: " + lastTimeZone.toString(), new Object[0]);
				// A detached copy is emitted because a managed object cannot be used once this
				// Realm is closed below.
				timeZone = (LarkTimeZone) realm.copyFromRealm(lastTimeZone);
			}
			else
			{
				Timber.d("most recent timezone: " + lastTimeZone + " current timezone: " + DateTimeZone.getDefault().getID(), new Object[0]);
				Instant earliestInstant;
				// With an earlier record, the new zone starts now. As the first record, it is
				// dated 1000 ms after the epoch instead.
				if (lastTimeZone != null)
				{
					earliestInstant = new Instant();
				}
				else
				{
					earliestInstant = new Instant(
							TimeUnit.SECONDS.toMillis(1L)
					);
				}

				timeZone = new LarkTimeZone(
						earliestInstant,
						DateTimeZone.getDefault()
				);
				ActivityUtils.executeTransaction(new TimeZoneWriter(timeZone));
			}
			TimeZoneList timeZoneList = new TimeZoneList(timeZone);
			emitter.onSuccess(timeZoneList);
		}
		catch (Throwable e)
		{
			// The failure is rethrown only after Realm is closed, with any close error added as
			// suppressed, so the subscriber gets the original exception. The rethrow also skips
			// the close at the end of the method, so Realm is never closed twice.
			try
			{
				throw e;
			}
			finally
			{
				if (realm != null)
				{
					try
					{
						realm.close();
					}
					catch (Throwable ex)
					{
						e.addSuppressed(ex);
					}
				}
			}
		}

		realm.close();
	}
}
