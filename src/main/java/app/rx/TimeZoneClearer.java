/*
 * Deletes every LarkTimeZone object in the Realm it is given; as a Realm.Transaction it runs
 * inside the write transaction Realm opens for it.
 */
package app.rx;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.model.data.LarkTimeZone;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.realm.Realm;
import io.realm.RealmQuery;

public final class TimeZoneClearer implements Realm.Transaction {

    public static final TimeZoneClearer INSTANCE = new TimeZoneClearer();

    @Override
    public final void execute(Realm realm) {
        Regions region = UserUtils.awsRegion;
        realm.where(LarkTimeZone.class).findAll().deleteAllFromRealm();
    }
}
