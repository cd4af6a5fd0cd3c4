/*
 * Finishes sign-in from a fetched device token: it either shows a reboot dialog or stores the
 * token and hands it on to SignInActivity.processAccessResponse.
 */
package app.rx;

import android.app.Activity;

import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.model.AccessResponse;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.single.SingleJust;

public final class SignInResultHandler implements Consumer {
    public final Activity activity;

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        String str = (String) obj;
        // The literal string "null", not a null reference, means no token. runOnUiThread puts the
        // dialog on the UI thread whichever thread delivered the token.
        if (str.equals("null")) {
            activity.runOnUiThread(new SignInRebootDialog(activity));
            return;
        }
        UserUtils.setLarkToken(str, false);
        // The token is wrapped in an already-completed Single, with empty strings for the other
        // fields and remember-me false, matching setLarkToken above.
        SignInActivity.processAccessResponse(activity, new SingleJust<>(new AccessResponse(new AccessResponse.Token("", str), false)), "", "", null);
    }

    public SignInResultHandler(Activity activity) {
        this.activity = activity;
    }
}
