/*
 * Consumer that refreshes the profile image on every emitted Integer. It ignores the value and
 * reloads the drawable from UserUtils with -1 as the second argument.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.DataTabOldActivity;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

public final class ProfileImageUpdater implements Consumer<Integer> {
    public final DataTabOldActivity activity;

    public ProfileImageUpdater(DataTabOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Integer integer) {
        activity.profileImage.setImageDrawable(UserUtils.getProfilePhotoDrawable(activity, -1));
    }
}
