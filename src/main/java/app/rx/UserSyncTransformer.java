/*
 * Turns an authentication Single into a user sync. AuthResponseHandler handles the result,
 * RecoverySyncer runs, user info is updated and AuthResponseFinalizer runs. The time zone is then
 * synced on an io thread, and a plain Object is emitted on the main thread. An error skips all
 * later steps.
 */
package app.rx;

import android.content.Context;

import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.completable.CompletableDefer;
import io.reactivex.schedulers.Schedulers;

import org.joda.time.DateTimeZone;
import org.joda.time.Instant;

public final class UserSyncTransformer
        implements SingleTransformer {

    public final boolean forceRefresh;
    public final Context context;

    public UserSyncTransformer(final boolean forceRefresh, final Context context) {
        this.forceRefresh = forceRefresh;
        this.context = context;
    }

    @Override
    @SuppressWarnings({"Convert2Lambda", "Anonymous2MethodRef"})
    public SingleSource apply(final Single upstream) {
        return upstream.doOnSuccess(new AuthResponseHandler(forceRefresh))
                .doOnError(ErrorLogger.INSTANCE)
                .flatMapCompletable(RecoverySyncer.INSTANCE)
                .andThen(UserUtils.updateUserInfoDefault())
                .doFinally(new AuthResponseFinalizer(context))
                // Sync timeZone in background
                .andThen(new CompletableDefer(new TimeZoneSyncCallable(new Instant(),
                        DateTimeZone.getDefault(), true)).subscribeOn(Schedulers.io()))
                .toSingle(Object::new)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
