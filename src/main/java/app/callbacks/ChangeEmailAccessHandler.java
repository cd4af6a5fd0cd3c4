/*
 * Handles a successful access response during an e-mail change. It stores the new e-mail as the
 * login, then pushes the user info to the server and routes the outcome to
 * ChangeEmailCompleteAction or to the activity's error handler.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ChangeEmailActivity;
import com.fenmero.meadowlark2.model.AccessResponse;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Completable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public final class ChangeEmailAccessHandler implements Consumer<AccessResponse> {
    public final ChangeEmailActivity activity;
    public final String email;

    public ChangeEmailAccessHandler(ChangeEmailActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public final void accept(AccessResponse accessResponse) {
        Objects.requireNonNull(activity);
        UserUtils.setEmailLogin(email);

        // subscribeOn(Schedulers.io()) moves the server work off the caller's thread. No observeOn
        // is set, so the completion and error callbacks run on the thread that finishes that work.
        Completable completable = UserUtils.updateUserInfoDefault();

        // On success ChangeEmailCompleteAction closes the screen with RESULT_OK. On failure the
        // error goes to activity.handleChangeEmailError.
        completable
                .subscribeOn(Schedulers.io())
                .subscribe(new ChangeEmailCompleteAction(activity), throwable -> activity.handleChangeEmailError(throwable));
    }
}
