/*
 * Turns an activity result into an alert dialog on the sync presenter's activity. The "text" extra
 * of the returned Intent is passed as the dialog key and is also the lookup key into the
 * presenter's alerts map. The dialog width comes from the activity's progress bar width.
 */
package app.bluetooth.callbacks;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.fenmero.meadowlark2.controller.IHealthSyncPresenter;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

import java.util.Objects;

import rx_activity_result2.Result;

public final class ActivityResultConsumer implements Consumer {
    public final IHealthSyncPresenter presenter;

    @Override
    public final void accept(Object obj) {
        // The cast assumes the stream emits only Result objects; any other type fails here with a
        // ClassCastException.
        Result result = (Result) obj;
        Objects.requireNonNull(presenter);
        Intent intent = result.data();
        // Only RESULT_OK with data shows a dialog. A cancelled result or a missing Intent
        // does nothing.
        if (!(intent == null || result.resultCode() != Activity.RESULT_OK)) {
            String stringExtra = intent.getStringExtra("text");
            // A null emitter is passed here, so this dialog is not tied to a Completable, unlike
            // the one built in SyncDeviceOnSubscribe.
            AlertDialog dialog = ActivityUtils.buildAlertDialog(presenter, stringExtra, presenter.alerts.get(stringExtra), null, presenter.activity.getProgressBarWidth());
            presenter.activity.showAlertDialog(dialog);
        }
    }

    public ActivityResultConsumer(IHealthSyncPresenter iHealthSyncPresenter) {
        this.presenter = iHealthSyncPresenter;
    }
}
