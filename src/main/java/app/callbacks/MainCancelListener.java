/*
 * Listener that shows MainActivity's fit setup snackbar when a dialog is cancelled, for example by
 * the back key. A dialog dismissed by a button does not trigger it.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.fenmero.meadowlark2.activity.MainActivity;

public final class MainCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.showFitSetupSnackbar();
    }

    public MainCancelListener(MainActivity activity) {
        this.activity = activity;
    }
}
