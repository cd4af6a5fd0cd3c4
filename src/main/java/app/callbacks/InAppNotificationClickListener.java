package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.activity.DataTabActivity;
import com.fenmero.meadowlark2.model.InAppNotification;

import java.util.Objects;

public final class InAppNotificationClickListener implements View.OnClickListener {
    public final DataTabActivity activity;
    public final InAppNotification notification;

    public InAppNotificationClickListener(DataTabActivity dataTabActivity, InAppNotification inAppNotification) {
        this.activity = dataTabActivity;
        this.notification = inAppNotification;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Objects.requireNonNull(activity);
        // Returns RESULT_OK with request code 16 and the action's group. getAction() must be
        // non-null, or the click throws before finishing.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("request_code", 16).putExtra("group", notification.getAction().getGroup()));
        activity.finish();
    }
}
