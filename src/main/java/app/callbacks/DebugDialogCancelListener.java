/*
 * Closes the debug dialog activity when this button is pressed, whatever button index is passed.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.fenmero.meadowlark2.activity.DebugDialogActivity;

public final class DebugDialogCancelListener implements DialogInterface.OnClickListener {

    public final DebugDialogActivity activity;

    public DebugDialogCancelListener(DebugDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
