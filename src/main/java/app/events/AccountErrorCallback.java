/*
 * Shared error-report callback that tags each captured event with the current user id under
 * section "account", key "larkid". Returning true keeps the event for delivery.
 */
package app.events;

import com.bugsnag.android.Event;
import com.bugsnag.android.OnErrorCallback;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.utility.UserUtils;

public final class AccountErrorCallback implements OnErrorCallback {
    public static final AccountErrorCallback INSTANCE = new AccountErrorCallback();

    @Override
    public final boolean onError(Event event) {
        LarkApplication app = LarkApplication.instance;
        String userId = String.valueOf(UserUtils.getUserId());
        event.addMetadata("account", "larkid", userId);
        return true;
    }
}
