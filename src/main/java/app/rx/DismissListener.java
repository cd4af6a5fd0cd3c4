/*
 * Stateless dialog click listener that dismisses the dialog for any button; the single shared
 * instance can be reused across dialogs.
 */
package app.rx;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener instance = new DismissListener();

    @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
