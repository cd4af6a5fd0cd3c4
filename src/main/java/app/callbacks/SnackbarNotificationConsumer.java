/*
 * Shows an in-app notification as a snackbar on the activity's content view, with the
 * notification's action as a button.
 */
package app.callbacks;

import com.google.android.material.snackbar.Snackbar;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.DataTabOldActivity;
import com.fenmero.meadowlark2.model.InAppNotification;
import com.fenmero.meadowlark2.utility.AccessibilityUtils;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class SnackbarNotificationConsumer implements Consumer {

    public final DataTabOldActivity activity;

    public SnackbarNotificationConsumer(DataTabOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object notificationObj) {
        InAppNotification notification = (InAppNotification) notificationObj;
        Timber.i("Show snackBar notification", new Object[0]);
        // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or replaced, not for a set
        // time.
        Snackbar snackbar = Snackbar.make(activity.content, notification.getText(), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(notification.getAction().getText(),
                new DataTabOldResultClickListener(activity, notification));
        // The action text uses the high-contrast form of the primary color.
        snackbar.setActionTextColor(AccessibilityUtils.getHighContrastColor(activity, R.color.primary));
        // The snackbar is stored on the activity before it is shown, so the activity keeps a
        // reference to the one on screen.
        activity.snackbar = snackbar;
        snackbar.show();
    }

}
