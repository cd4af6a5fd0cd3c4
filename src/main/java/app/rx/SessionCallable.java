/*
 * Deletes the default Realm when call() runs and returns a Completable. When subscribed, that
 * Completable wraps the stored device token in an AccessResponse and syncs it through
 * UserSyncTransformer with the pre-signup flag false.
 */
package app.rx;

import android.content.Context;

import com.fenmero.meadowlark2.model.AccessResponse;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Single;
import io.reactivex.internal.operators.completable.CompletableFromSingle;
import io.reactivex.internal.operators.single.SingleJust;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.concurrent.Callable;

public final class SessionCallable implements Callable {

    public final Context context;

    public SessionCallable(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        RealmConfiguration config = new RealmConfiguration.Builder().build();
        Realm.deleteRealm(config);
        // No preferences are cleared here, so the stored token is still there to be read and
        // reused.
        String deviceId = UserUtils.getLarkToken();
        AccessResponse token = new AccessResponse(new AccessResponse.Token(null, deviceId), false);
        Single serverCall = new SingleJust<>(token).compose(new UserSyncTransformer(false, context));

        return new CompletableFromSingle(serverCall);
    }
}
