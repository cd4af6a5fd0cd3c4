package app.callbacks;

import android.content.DialogInterface;

import com.fenmero.meadowlark2.activity.DebugDialogActivity;
import com.fenmero.meadowlark2.utility.UserUtils;

public final class DebugOptionClickListener implements DialogInterface.OnClickListener {

    public final DebugDialogActivity activity;
    public final String[] options;

    public DebugOptionClickListener(DebugDialogActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The last two entries are special actions; the rest map to the debug choices
        if (i == options.length - 1) {
            activity.onLastItemClicked(dialogInterface);
        } else if (i == options.length - 2) {
            activity.onSecondToLastItemClicked(dialogInterface);
        } else {
            activity.selectChoice(UserUtils.getDebugChoices()[i]);
        }
    }
}
