/*
 * Holds the screen and the notification given at construction. On click it reads the
 * notification's action group, so the group reflects the notification as it is when tapped.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.activity.DataTabOldActivity;
import com.fenmero.meadowlark2.model.InAppNotification;

import java.util.Objects;

/**
 * Returns RESULT_OK with request_code 16 and the notification action's group, then closes
 * this screen.
 */
public final class DataTabOldResultClickListener implements View.OnClickListener {
    public final DataTabOldActivity activity;
    public final InAppNotification notification;

    public DataTabOldResultClickListener(DataTabOldActivity dataTabOldActivity, InAppNotification inAppNotification) {
        this.activity = dataTabOldActivity;
        this.notification = inAppNotification;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(activity);
        // setResult comes before finish so that the result is delivered to the screen that started
        // this one.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("request_code", 16).putExtra("group", notification.getAction().getGroup()));
        activity.finish();
    }
}
