package app.rx;

import androidx.annotation.NonNull;

import com.fenmero.meadowlark2.model.data.LarkTimeZone;

import io.realm.Realm;

/**
 * Realm calls execute inside its write transaction, which passes the held time zone to realm.insert.
 */
public final class TimeZoneRealmTransaction implements Realm.Transaction {

    public final LarkTimeZone timeZone;

    public TimeZoneRealmTransaction(LarkTimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public void execute(@NonNull final Realm realm) {
        realm.insert(timeZone);
    }
}
