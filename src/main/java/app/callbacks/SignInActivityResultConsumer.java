/*
 * Handles the result of a screen started for a result during sign-in. RESULT_OK with both the
 * password and username extras starts a sign-in with those values behind a progress dialog. Code
 * 100 cancels and closes this activity, and any other code is ignored.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

import rx_activity_result2.Result;

import timber.log.Timber;

public final class SignInActivityResultConsumer implements Consumer {
    public final Activity activity;
    @Override
    public final void accept(Object object) {
        Result result = (Result) object;
        Intent data = result.data();
        int resultCode = result.resultCode();
        // data is read only on RESULT_OK, where it must be present.
        if (resultCode == Activity.RESULT_OK) {
            String stringExtra = data.getStringExtra("password");
            String stringExtra2 = data.getStringExtra("username");
            // A missing extra is only logged, so no progress dialog appears and no sign-in starts.
            if (stringExtra == null || stringExtra2 == null) {
                Error error = new Error("Unexpected null username or password");
                Timber.d(error);
            } else {
                ActivityUtils.showProgressDialog(activity, R.string.loading_logging_in);
                SignInActivity.processAccessResponse(activity, SignInActivity.createAccessRequest(stringExtra, stringExtra2), stringExtra, stringExtra2, null);
            }
        } else if (resultCode == 100) {
            activity.setResult(Activity.RESULT_CANCELED, null);
            activity.finish();
        }
    }

    public SignInActivityResultConsumer(Activity activity) {
        this.activity = activity;
    }
}
