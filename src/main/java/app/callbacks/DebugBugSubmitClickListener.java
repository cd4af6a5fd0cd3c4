/*
 * Dialog button handler that sends a bug report email once the summary field holds text. The
 * subject joins the bracketed title and the summary, so title Food and summary Crash on save give
 * [Food]Crash on save. The reporter, assignee, labels and the activity's logProcessPair are sent
 * along with it.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.widget.EditText;

import com.fenmero.meadowlark2.activity.DebugDialogActivity;

import java.util.ArrayList;

public final class DebugBugSubmitClickListener implements DialogInterface.OnClickListener {

    public final DebugDialogActivity activity;
    public final EditText summaryField;
    public final String reporter;
    public final String title;
    public final String assignee;
    public final ArrayList labels;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String obj = summaryField.getText().toString();
        // An empty summary sends nothing and gives no feedback; whitespace alone still counts as
        // text.
        if (!obj.isEmpty())
            DebugDialogActivity.sendEmail("tracker@company.example", null, reporter, "[" + title + "]" + obj, assignee, labels, activity.logProcessPair, activity);
    }

    public DebugBugSubmitClickListener(DebugDialogActivity activity, EditText summaryField, String reporter,
            String title, String assignee, ArrayList labels) {
        this.activity = activity;
        this.summaryField = summaryField;
        this.reporter = reporter;
        this.title = title;
        this.assignee = assignee;
        this.labels = labels;
    }
}
