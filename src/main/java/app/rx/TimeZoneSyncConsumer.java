/*
 * Ignores the emitted response and, on each emission, writes the stored time zone by running a
 * TimeZoneRealmTransaction through ActivityUtils.executeTransaction.
 */
package app.rx;

import com.fenmero.meadowlark2.model.data.LarkTimeZone;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

public final class TimeZoneSyncConsumer implements Consumer {

    public final LarkTimeZone timeZone;

    public TimeZoneSyncConsumer(LarkTimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public final void accept(Object dataSyncResponse) {
        ActivityUtils.executeTransaction(new TimeZoneRealmTransaction(timeZone));
    }
}
