/*
 * On each call, resets local state and returns a Completable that registers the device again.
 * call() deletes the default Realm, clears the app, function and server preferences, and writes
 * back the saved token and pre-signup flag. The returned Completable then syncs through
 * UserSyncTransformer and runs OnboardingCompleteAction on completion.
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

public final class LogoutCallable implements Callable {

    public final Context context;

    public LogoutCallable(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        RealmConfiguration config = new RealmConfiguration.Builder().build();
        Realm.deleteRealm(config);
        // Token and flag are read before any preferences are cleared, so they can be written back
        // right after the clearing.
        String deviceId = UserUtils.getLarkToken();
        boolean isPreSignedUp = UserUtils.isPreSignedUp();
        // first clear app preferences and function
        UserUtils.getAppPreferences().edit().clear().apply();
        UserUtils.getFunctionPreferences().edit().clear().apply();

        // second clear server preferences
        UserUtils.getServerPreferences().edit().clear().apply();
        UserUtils.setLarkToken(deviceId, isPreSignedUp);
        AccessResponse token = new AccessResponse(new AccessResponse.Token(null, deviceId), false);
        Single serverCall = new SingleJust<>(token).compose(new UserSyncTransformer(isPreSignedUp, context));
        // The deletes and clears happen when call() runs; the server sync only starts once the
        // returned Completable is subscribed.
        return new CompletableFromSingle(serverCall).doOnComplete(OnboardingCompleteAction.INSTANCE);
    }
}
