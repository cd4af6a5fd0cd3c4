package handlers;

import android.accounts.AuthenticatorException;

import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.model.UserHistory;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.rx.UserHistorySyncConsumer;

import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The food migration of a logged-in user: the user's history is fetched again from the server and
 * written over the local copy, so food logs stored in an earlier format are replaced by the
 * server's current ones. Built on subscription; the caller sets the migration flag on completion.
 * It completes on the main thread, as the user migration does: MainActivity builds its views next.
 */
public final class FoodMigrationSource implements Callable<CompletableSource> {
    public final MainActivity activity;

    public FoodMigrationSource(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public CompletableSource call() {
        Single<UserHistory> history;
        if (UserUtils.getLarkToken() == null) {
            history = Single.error(new AuthenticatorException("Access token is missing."));
        } else {
            history = ServerInterface.getServerInterface().getRecovery();
        }
        return Completable.fromSingle(history.doOnSuccess(UserHistorySyncConsumer.INSTANCE)).observeOn(AndroidSchedulers.mainThread());
    }
}
