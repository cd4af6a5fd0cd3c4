/*
 * Click listener that dismisses the stored dialog and then shows the stored toast, in that order,
 * on every click; the clicked view is not used.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

public final class DialogDismissToastClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Toast toast;

    public DialogDismissToastClickListener(
            Dialog dialog,
            Toast toast
    ) {
        this.dialog = dialog;
        this.toast = toast;
    }

    @Override public final void onClick(View view) {
        dialog.dismiss();
        toast.show();
    }
}
