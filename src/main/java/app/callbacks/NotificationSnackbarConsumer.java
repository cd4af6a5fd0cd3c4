/*
 * Shows each emitted in-app notification as an indefinite snackbar on the data tab's content view.
 * The action button gets the notification's action text and click listener. The snackbar is kept
 * on the activity.
 */
package app.callbacks;

import com.google.android.material.snackbar.Snackbar;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.DataTabActivity;
import com.fenmero.meadowlark2.model.InAppNotification;
import com.fenmero.meadowlark2.utility.AccessibilityUtils;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class NotificationSnackbarConsumer implements Consumer
{
	public NotificationSnackbarConsumer(final DataTabActivity activity)
	{
		this.activity = activity;
	}

	public final DataTabActivity activity;

	@Override public void accept(final Object o) throws Exception
	{
		InAppNotification notification = (InAppNotification) o;
		Timber.i("Show snackBar notification", new Object[0]);
		Snackbar snack =
			Snackbar.make(activity.content, notification.getText(), Snackbar.LENGTH_INDEFINITE);
		snack.setAction(notification.getAction().getText(),
			new InAppNotificationClickListener(activity, notification));
		// The action colour is the high-contrast variant of the primary colour.
		snack.setActionTextColor(AccessibilityUtils.getHighContrastColor(activity, R.color.primary));
		// Stored before show so the activity holds the current snackbar and can dismiss or replace
		// it later.
		activity.snackbar = snack;
		activity.snackbar.show();
	}
}
