/*
 * Dialog list handler that maps the chosen item index to a bug category and opens the report
 * dialog for it, passing the same attachments list each time. Each branch builds an annotation
 * that names an assignee, a fixed board name and the category labels, and gives the dialog a
 * title.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.fenmero.meadowlark2.activity.DebugDialogActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public final class DebugBugReportClickListener implements DialogInterface.OnClickListener {

    public final DebugDialogActivity activity;
    public final ArrayList attachments;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Indexes follow the dialog's item order: 0 is server, 1 Android, 2 content logic, 3
        // content typo and 4 food.
        switch (i) {
            case 0:
                activity.showReportErrorDialog("tracker@company.example",
                        activity.buildAnnotation("tracker@company.example", "Dev Bugs", Collections.singletonList("SERVER")),
                        attachments, "Server");
                break;
            case 1:
                // Only this branch uses buildAnnotationText, which takes a list of two assignees
                // instead of a single one.
                activity.showReportErrorDialog("tracker@company.example",
                        activity.buildAnnotationText(
                                Arrays.asList("android.dev1@company.example", "android.dev2@company.example"),
                                "Dev Bugs", Collections.singletonList("ANDROID")),
                        attachments, "Android");
                break;
            case 2:
                activity.showReportErrorDialog("tracker@company.example",
                        activity.buildAnnotation("tracker@company.example", "Dev Bugs", Arrays.asList("CONTENT", "Logic")),
                        attachments, "Content Logic");
                break;
            case 3:
                activity.showReportErrorDialog("tracker@company.example",
                        activity.buildAnnotation("content.bugs@company.example", "Dev Bugs", Arrays.asList("CONTENT", "Typo")),
                        attachments, "Content Typo");
                break;
            case 4:
                activity.showReportErrorDialog("tracker@company.example",
                        activity.buildAnnotation("food.bugs@company.example", "Dev Bugs", Collections.singletonList("FOOD")),
                        attachments, "Food");
                break;
            // Covers any index outside 0 to 4 with an empty label list and the Android title.
            default:
                activity.showReportErrorDialog("tracker@company.example",
                        activity.buildAnnotation("tracker@company.example", "Dev Bugs", Collections.emptyList()),
                        attachments, "Android");
                break;
        }
    }

    public DebugBugReportClickListener(DebugDialogActivity activity, ArrayList attachments) {
        this.activity = activity;
        this.attachments = attachments;
    }
}
