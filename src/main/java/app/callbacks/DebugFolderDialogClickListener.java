/*
 * Dialog button handler that either resets to the default server or saves the custom server
 * address typed into the text field.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.widget.EditText;

import com.fenmero.meadowlark2.activity.DebugDialogActivity;
import com.fenmero.meadowlark2.utility.UserUtils;

public final class DebugFolderDialogClickListener implements DialogInterface.OnClickListener {

    public final DebugDialogActivity activity;
    public final EditText pathField;
    public final DialogInterface dialog;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        StringBuilder builder = new StringBuilder(pathField.getText().toString());
        // Blank or whitespace-only input resets the custom server, using the dialog held since
        // construction.
        if (builder.toString().trim().equals("")) {
            activity.resetCustomServer(dialog);
        } else {
            // Ensures a trailing slash, so api/v2 is saved as api/v2/ and api/v2/ is kept as it
            // is; surrounding spaces are not trimmed from the saved value.
            if (!builder.toString().endsWith("/")) {
                builder.append("/");
            }
            String url = builder.toString();
            activity.saveServerUrl(url);
            UserUtils.addCustomServerUrl(url);
        }
    }

    public DebugFolderDialogClickListener(DebugDialogActivity activity, EditText pathField, DialogInterface dialog) {
        this.activity = activity;
        this.pathField = pathField;
        this.dialog = dialog;
    }
}
