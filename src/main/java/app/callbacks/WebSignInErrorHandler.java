/*
 * Logs a web sign-in failure and closes the activity only when the handler was built with
 * finishOnError set.
 */
package app.callbacks;

import android.app.Activity;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class WebSignInErrorHandler implements Consumer<Throwable> {

    public final boolean finishOnError;
    public final Activity activity;

    public WebSignInErrorHandler(boolean finishOnError, Activity activity) {
        this.finishOnError = finishOnError;
        this.activity = activity;
    }

    @Override
    public final void accept(Throwable throwable) {
        Timber.e("Encountered an error during web UI sign in %1s", throwable.toString());
        if (finishOnError) {
            activity.finish();
        }
    }
}
