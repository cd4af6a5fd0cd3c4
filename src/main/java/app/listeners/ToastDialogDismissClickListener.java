/*
 * On each click, closes the held dialog and then shows the held toast. The view passed to onClick
 * is ignored, and both objects are reused across clicks.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

public final class ToastDialogDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Toast toast;

    public ToastDialogDismissClickListener(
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
