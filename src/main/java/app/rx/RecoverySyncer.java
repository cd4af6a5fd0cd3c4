/*
 * For a returning user, marks the app as past its first launch and returns a Completable that
 * fetches the recovery data. A new user gets an already complete Completable and no fetch.
 */
package app.rx;

import android.accounts.AuthenticatorException;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.model.AccessResponse;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.completable.CompletableFromSingle;

public final class RecoverySyncer implements Function<AccessResponse, Completable> {
    public static final RecoverySyncer INSTANCE = new RecoverySyncer();

    @Override public Completable apply(AccessResponse accessResponse) {
        Regions awsRegion = UserUtils.awsRegion;
        if (accessResponse.isNewUser()) {
            return Completable.complete();
        } else {
            // The first-launch flag is cleared as soon as apply runs, before the recovery
            // Completable is subscribed and whatever its outcome.
            UserUtils.setIsFirstLaunch(false);
            Single recovery;
            if (UserUtils.getLarkToken() == null) {
                recovery = Single.error(new AuthenticatorException("Access token is missing."));
            } else {
                recovery = ServerInterface.getServerInterface().getRecovery();
            }
            // The recovery value goes to UserHistorySyncConsumer before being dropped. An error
            // goes to SessionRestoreErrorLogger and still fails the Completable.
            return new CompletableFromSingle<>(recovery
                    .doOnSuccess(UserHistorySyncConsumer.INSTANCE)
                    .doOnError(SessionRestoreErrorLogger.INSTANCE));
        }
    }
}
