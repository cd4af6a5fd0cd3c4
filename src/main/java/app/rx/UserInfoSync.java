/*
 * Sends the user's changed preferences to the server when a Completable is subscribed. With
 * nothing pending it completes at once; otherwise it posts the values through editUserInfo.
 * DataSyncConsumer receives the sent property names on success, and errors go to
 * EditUserErrorConsumer. EmitterCompleter is attached with doFinally, so it runs after either
 * outcome.
 */
package app.rx;

import android.accounts.AuthenticatorException;

import com.fenmero.meadowlark2.model.requests.EditUserInfoRequest;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleError;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.Set;

public final class UserInfoSync implements CompletableOnSubscribe {

    public static final UserInfoSync INSTANCE = new UserInfoSync();

    @Override
    public final void subscribe(CompletableEmitter emitter) {

        Set propertiesToSend = UserUtils.getDirtyPreferences();
        if (!propertiesToSend.isEmpty()) {
            try {

                Map valuesToSend = UserUtils.getDirtyPreferenceValues();
                Single request;
                // A missing token becomes an AuthenticatorException inside the request, so it
                // takes the same error path as a server failure.
                if (UserUtils.getLarkToken() == null) {
                    AuthenticatorException error = new AuthenticatorException("Access token is missing.");
                    request = Single.error(error);
                } else {

                    request = ServerInterface.getServerInterface().editUserInfo(new EditUserInfoRequest(valuesToSend));
                }

                // The request is subscribed here, on the io scheduler, and observed on the main
                // thread; the emitter is not completed at this point but when doFinally runs.
                request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(new DataSyncConsumer(propertiesToSend)).doFinally(new EmitterCompleter(emitter))
                        .subscribe(Functions.emptyConsumer(), EditUserErrorConsumer.INSTANCE);

            } catch (Exception e) {

                // If building the request throws, the exception is swallowed and the emitter
                // completes, unless it has already been disposed.
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }
        } else {
            emitter.onComplete();
        }

    }
}
