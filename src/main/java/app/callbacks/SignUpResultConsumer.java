/*
 * Completion callback for a sign-up request that receives either a value or an error. Success
 * requires both a null error and a stored lark token, and then the screen returns RESULT_OK and
 * finishes. Any other outcome shows a server message or a fallback message and then hides the
 * spinner.
 */
package app.callbacks;

import android.app.Activity;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.SoleraDppYearTwoSignup;
import com.fenmero.meadowlark2.model.ErrorResponse;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.BiConsumer;

import java.util.Objects;

import retrofit2.HttpException;

public final class SignUpResultConsumer implements BiConsumer {
    public final SoleraDppYearTwoSignup activity;

    public SignUpResultConsumer(SoleraDppYearTwoSignup soleraDppYearTwoSignup) {
        this.activity = soleraDppYearTwoSignup;
    }

    @Override // io.reactivex.functions.BiConsumer
    public final void accept(Object obj, Object obj2) {
        Throwable th = (Throwable) obj2;
        Objects.requireNonNull(activity);
        // A null error with no lark token still counts as failure. In that case th is null, so the
        // call chain throws inside the try and the error_sign_up fallback is shown.
        if (UserUtils.getLarkToken() != null && th == null) {
            activity.setResult(Activity.RESULT_OK, null);
            activity.finish();
        } else {
            try {
                // A throwable that is not an HttpException, or an error body that does not parse
                // as ErrorResponse, also falls to the catch and its fallback message.
                String body = ((HttpException) th).response().errorBody().string();
                ErrorResponse errorResponse = ServerInterface.getObjectMapper().readValue(body, ErrorResponse.class);
                ActivityUtils.showMessage(activity.root, errorResponse.getFirstErrorMessage());
            } catch (Exception e) {
                ActivityUtils.showMessage(activity.root, R.string.error_sign_up);
            }
            // The spinner is hidden (GONE) only on failure. On success the activity finishes
            // instead.
            activity.loadingSpinner.setVisibility(View.GONE);
        }
    }
}
