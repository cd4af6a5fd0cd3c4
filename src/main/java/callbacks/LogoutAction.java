package callbacks;

import io.realm.Realm;

/**
 * Logout transaction: removes every object stored in the local database, so the next user starts
 * with no events, time zones or other data of the previous one.
 */
public final class LogoutAction implements Realm.Transaction {
    public static final LogoutAction INSTANCE = new LogoutAction();

    @Override
    public void execute(Realm realm) {
        realm.deleteAll();
    }
}
