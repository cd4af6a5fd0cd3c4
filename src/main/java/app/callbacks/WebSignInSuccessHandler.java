/*
 * Handles a finished web sign-in result. It logs the result and, when the activity is a
 * StartUpActivity, starts SignInActivity for a result with request code 10. It then closes the
 * activity if finishSelf was set.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.activity.StartUpActivity;

import io.reactivex.functions.Consumer;

import rx_activity_result2.Result;

import timber.log.Timber;

public final class WebSignInSuccessHandler implements Consumer<Result> {

    public final Activity activity;
    public final boolean finishSelf;

    public WebSignInSuccessHandler(Activity activity, boolean finishSelf) {
        this.activity = activity;
        this.finishSelf = finishSelf;
    }

    @Override
    public final void accept(Result result) {
        Timber.i("Successfully finished web sign in %1s", result.toString());
        // Only StartUpActivity opens the sign-in screen; any other activity at most finishes.
        if (activity instanceof StartUpActivity) {
            FragmentActivity startUpActivity = (StartUpActivity) activity;
            startUpActivity.startActivityForResult(new Intent(startUpActivity, SignInActivity.class), 10);
        }
        // The finish comes after the sign-in screen is started, so the launch is made while this
        // activity is still running.
        if (finishSelf) {
            activity.finish();
        }
    }
}
