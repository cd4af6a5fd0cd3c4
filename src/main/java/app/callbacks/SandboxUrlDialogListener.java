/*
 * Dialog listener that turns the text typed into an EditText into a sandbox server URL. It saves
 * that URL on the debug activity and adds it to the custom server list. Blank input reopens the
 * custom server dialog instead of saving anything.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.widget.EditText;

import com.fenmero.meadowlark2.activity.DebugDialogActivity;
import com.fenmero.meadowlark2.utility.UserUtils;

import java.util.Objects;

public final class SandboxUrlDialogListener implements DialogInterface.OnClickListener {
    public final DebugDialogActivity activity;
    public final DialogInterface dialog;
    public final EditText urlInput;

    public SandboxUrlDialogListener(DebugDialogActivity debugDialogActivity, EditText editText, DialogInterface dialogInterface) {
        this.activity = debugDialogActivity;
        this.urlInput = editText;
        this.dialog = dialogInterface;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Objects.requireNonNull(activity);
        StringBuilder sbAppend = new StringBuilder().append(urlInput.getText());
        // trim() makes input of only whitespace count as blank. The dialog handed back is the one
        // stored by the constructor, not the clicked one.
        if (sbAppend.toString().trim().equals("")) {
            activity.showCustomServerSandboxDialog(dialog);
            return;
        }
        // The untrimmed text is inserted, so leading or trailing spaces in the input stay inside
        // the URL.
        String str = String.format("https://server-%s.sandbox.company.example/server/", sbAppend.toString());
        activity.saveServerUrl(str);
        UserUtils.addCustomServerUrl(str);
    }
}
