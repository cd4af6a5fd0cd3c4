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
        final Button positiveButton = this.yesButton;
        final Button negativeButton = this.noButton;
        final android.app.AlertDialog dialogAlert = this.dialog;
        final Context context = this.context;
        positiveButton.setEnabled(false);
        negativeButton.setEnabled(false);
        if (dialogAlert != null && dialogAlert.isShowing()) {
            dialogAlert.dismiss();
        }
        SystemUtils.signOutAuth(context);
    }
}
