package com.fenmero.meadowlark2.testing;

import android.app.Dialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The dialog a screen shows, found by its text, and its buttons. */
public final class Dialogs {
    private Dialogs() {
    }

    /** Waits (up to 10 s) until the latest dialog is showing with the text, and returns it. */
    public static Dialog await(CharSequence text) throws InterruptedException {
        SignedInUser.await(() -> showing(text) != null);
        Dialog dialog = showing(text);
        if (dialog == null) {
            throw new AssertionError("no dialog shows: " + text);
        }
        return dialog;
    }

    /** The latest dialog if it is showing with the text, else null. */
    public static Dialog showing(CharSequence text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && Screens.findText(dialog.getWindow().getDecorView(), text) != null ? dialog : null;
    }

    /** Clicks a button (DialogInterface.BUTTON_POSITIVE, ...) of an AppCompat or a platform alert dialog. */
    public static void click(Dialog dialog, int which) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        ShadowLooper.idleMainLooper();
    }
}
