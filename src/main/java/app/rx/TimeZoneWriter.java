/*
 * Inserts the given LarkTimeZone into Realm inside the transaction; insert copies it without
 * returning a managed object.
 */
package app.rx;

import com.fenmero.meadowlark2.model.data.LarkTimeZone;

import io.realm.Realm;

public final class TimeZoneWriter implements Realm.Transaction {

    public final LarkTimeZone timeZone;

    public TimeZoneWriter(LarkTimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public final void execute(Realm realm) {
        realm.insert(this.timeZone);
    }
}
