/*
 * Realm transaction that saves the history's time zones and then its events; when run through
 * Realm, both writes commit together.
 */
package app.rx;

import com.fenmero.meadowlark2.model.UserHistory;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.realm.Realm;

public final class UserHistoryTransaction implements Realm.Transaction {

    public final UserHistory history;

    public UserHistoryTransaction(final UserHistory history) {
        this.history = history;
    }

    @Override
    public void execute(final Realm realm) {
        ActivityUtils.saveAll(realm, this.history.getTimeZones());
        ActivityUtils.saveAll(realm, this.history.getEvents());
    }
}
