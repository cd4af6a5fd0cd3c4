/*
 * Completion callback for account creation that takes a result and an error. With a stored user id
 * and no error it returns RESULT_OK and closes the activity. Otherwise it tries to read the
 * server's error body, reports the error unless it is an expected case, shows the first server
 * message or a stock sign-up error, and hides the spinner.
 */
package app.callbacks;

import android.app.Activity;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.CreateAccountActivity;
import com.fenmero.meadowlark2.model.ErrorResponse;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.BiConsumer;
import retrofit2.HttpException;

import timber.log.Timber;

public final class CreateAccountErrorConsumer implements BiConsumer {
    public final CreateAccountActivity activity;

    @Override
    public final void accept(Object object, Object object2) {
        Throwable error = (Throwable) object2;
        int userId = UserUtils.getUserId();
        ErrorResponse response = null;
        // A user id of -1 or any error takes the failure path; for example, an id of 42 with no
        // error finishes at once.
        if (userId != -1 && error == null) {
            activity.setResult(Activity.RESULT_OK, null);
            activity.finish();
        } else {
            try {
                String message = ((HttpException) error).response().errorBody().string();
                // The server's answer is parsed as a JSON error response.
                response = ServerInterface.getObjectMapper().readValue(message, ErrorResponse.class);
                ErrorResponse.Error firstError = response.getFirstError();
                // Codes 501 through 507 and messages that mention password are not reported. For
                // example, code 400 with the message Email taken is reported, code 503 is not, and
                // a null first error is skipped.
                if (firstError != null && (firstError.getCode() < 501 || firstError.getCode() > 507)
                        && !firstError.getMessage().contains("password")) {
                    SystemUtils.reportError(error, "Sign up failed Error: " + firstError.getMessage());
                    Timber.d("Sign up failed - " + error, new Object[0]);
                }
            } catch (Exception e) {
                // A non-HTTP error, a missing body or a failed parse ends up here and is reported
                // with a generic label; response keeps its value if the parse had already
                // succeeded.
                SystemUtils.reportError(error, "Sign up failed Error ");
            }
            String fallback = activity.getString(R.string.error_sign_up);
            // Falls back to the stock string when nothing was parsed or the parsed response has no
            // first message.
            String text = response != null && response.getFirstErrorMessage() != null
                    ? response.getFirstErrorMessage() : fallback;
            ActivityUtils.showMessage(activity.root, text);
            activity.loadingSpinner.setVisibility(View.GONE);
        }
    }

    public CreateAccountErrorConsumer(CreateAccountActivity activity) {
        this.activity = activity;
    }
}
