/*
 * On each integer emission, signs the user out of auth on the main activity, but only when the
 * user is fully logged in. A user who is not fully logged in is left as is.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

import java.util.Objects;

public final class MainPermissionConsumer implements Consumer {
    public final MainActivity activity;

    public MainPermissionConsumer(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void accept(Object obj) {
        Integer num = (Integer) obj;
        Objects.requireNonNull(activity);
        if (UserUtils.isFullyLoggedIn()) {
            SystemUtils.signOutAuth(activity);
        }
    }
}
