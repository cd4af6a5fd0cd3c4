/*
 * Dialog button listener that finishes the whole DebugDialogActivity, not only the dialog. It
 * ignores which button was pressed, so every button behaves the same.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.fenmero.meadowlark2.activity.DebugDialogActivity;

public final class DebugDialogDismissListener2 implements DialogInterface.OnClickListener {
    public final DebugDialogActivity activity;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }

    public DebugDialogDismissListener2(DebugDialogActivity activity) {
        this.activity = activity;
    }
}
