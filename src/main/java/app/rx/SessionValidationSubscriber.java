/*
 * Completes once the default user-info update ends, whether it succeeded or failed. The update
 * runs through doOnEvent with ErrorCompleter, which completes the emitter on either outcome. The
 * subscription's error callback only logs, so callers never see the failure.
 */
package app.rx;

import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableDoOnEvent;

public final class SessionValidationSubscriber
        implements CompletableOnSubscribe {

    public static final SessionValidationSubscriber INSTANCE =
            new SessionValidationSubscriber();

    @Override
    public void subscribe(final CompletableEmitter emitter) {
        final Completable completable = UserUtils.updateUserInfoDefault();
        new CompletableDoOnEvent(completable, new ErrorCompleter(emitter))
                .subscribe(Functions.EMPTY_ACTION, ErrorLogger.INSTANCE);
    }
}
