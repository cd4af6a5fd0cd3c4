/*
 * On a dialog click, runs a Realm transaction that deletes the event being edited, then saves and
 * closes the editor.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import java.util.Objects;

public final class EventDeleteDialogListener implements DialogInterface.OnClickListener {
    public final EventEditorActivity activity;

    public EventDeleteDialogListener(EventEditorActivity eventEditorActivity) {
        this.activity = eventEditorActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Objects.requireNonNull(activity);
        // Deletion is requested first, and saveAndFinish then closes the editor.
        ActivityUtils.executeTransaction(new DeleteEventTransaction(activity));
        activity.saveAndFinish();
    }
}
