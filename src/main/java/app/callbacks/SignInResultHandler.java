/*
 * Handles the end of a sign-in attempt. Success means a stored token and no error: MainActivity
 * opens, this screen finishes, and any pending Single gets true. On failure, an emitter leads to a
 * reboot dialog, and without an emitter the e-mail is validated with the server.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;

import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.rx.SignInRebootDialog;

import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public final class SignInResultHandler implements BiConsumer<Object, Throwable> {
    public final Activity activity;
    public final SingleEmitter emitter;
    public final String email;
    public final String password;

    public SignInResultHandler(Activity activity, SingleEmitter emitter, String email, String password) {
        this.activity = activity;
        this.emitter = emitter;
        this.email = email;
        this.password = password;
    }

    @Override
    public final void accept(Object result, Throwable throwable) {
        // Both conditions are needed. An error while an earlier token is still stored, or a
        // missing token with no error, falls through to the failure branches.
        if(UserUtils.getLarkToken() != null && throwable==null){
            SignInActivity.dismissProgressDialog();
            Timber.d("Attempting to open main activity", new Object[0]);
            Intent mainIntent = new Intent(activity, MainActivity.class);
            // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity in the task and
            // removes the activities above it, instead of stacking a new copy.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(mainIntent);
            activity.finish();
            // complete the pending sign-in stream, if there is one
            if (emitter != null)
            {
                emitter.onSuccess(true);
            }
        }
        else if (emitter != null)
        {
            activity.runOnUiThread(new SignInRebootDialog(activity));
        }
        else{ // no pending stream: validate the email with the server instead
            // The validation result is observed on the main thread, so EmailValidationConsumer and
            // ValidateEmailErrorConsumer can show dialogs directly.
            ServerInterface.validateEmail2(email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(new EmailValidationConsumer(activity, email, password))
                    .doOnError(new ValidateEmailErrorConsumer(email, activity))
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object value) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) throws Exception {
                            // already handled by ValidateEmailErrorConsumer
                        }
                    });
        }
    }
}
