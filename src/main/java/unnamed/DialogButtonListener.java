/*
 * Dialog button handler whose mode picks the action: the shared cancelListener (mode 0) cancels
 * the dialog and dismissListener (mode 1) dismisses it. Any other mode throws a
 * NullPointerException when clicked.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public static final DialogButtonListener cancelListener  = new DialogButtonListener(0);

    public static final DialogButtonListener dismissListener = new DialogButtonListener(1);

    public final int mode;

    @Override public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:  dialog.cancel();  break;
            case 1:  dialog.dismiss(); break;
            default: throw null;
        }
    }

    public DialogButtonListener(int mode) {
        this.mode = mode;
    }
}
