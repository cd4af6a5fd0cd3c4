/*
 * On click, disables the yes and no buttons, closes the dialog if it is still showing, and signs
 * the user out through SystemUtils with the stored context.
 */
package app.rx;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.fenmero.meadowlark2.utility.SystemUtils;

public final class DisableButtonsAndDismissListener
        implements View.OnClickListener {

    public final Button yesButton;
    public final Button noButton;

    public final android.app.AlertDialog dialog;
    public final Context context;

    public DisableButtonsAndDismissListener(final Button yesButton, final Button noButton,
                                            final android.app.AlertDialog dialog, final Context context) {
        this.yesButton = yesButton;
        this.noButton = noButton;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Both buttons are disabled before anything else, so a second tap does not start another
        // sign-out.
        yesButton.setEnabled(false);
        noButton.setEnabled(false);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        SystemUtils.signOutAuth(context);
    }
}
