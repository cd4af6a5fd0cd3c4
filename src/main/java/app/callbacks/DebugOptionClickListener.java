/*
 * Handles clicks in two debug dialogs, chosen by constructor. Built with attachments, it serves
 * the main debug menu. Most menu entries set or flip a secret preference and finish the activity;
 * others open report dialogs, an email, a URL or a deliberate crash. Entry 3 builds a server
 * picker with a second listener built from a list of labels. In the picker, the last two rows open
 * custom-URL dialogs and the other rows save a server URL.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.fenmero.meadowlark2.activity.DebugDialogActivity;
import com.fenmero.meadowlark2.utility.UserUtils;
import androidx.appcompat.app.AlertDialog;
import com.amazonaws.regions.Regions;
import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Secrets;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import org.apache.commons.lang3.ArrayUtils;

public final class DebugOptionClickListener implements DialogInterface.OnClickListener {

    public final DebugDialogActivity activity;
    /**
     * Server picker labels; null when this listener serves the debug menu.
     */
    public final String[] options;
    /**
     * Files passed on to bug reports and feedback emails; null in picker mode.
     */
    public final ArrayList attachments;

    public DebugOptionClickListener(DebugDialogActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
        this.attachments = null;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Built with the attachments, this is the debug menu; built with a server list, the picker.
        if (options == null) {
            onMenuClick(dialogInterface, i);
            return;
        }
        // The last two entries are special actions; the rest map to the debug choices
        if (i == options.length - 1) {
            activity.showCustomServerSandboxDialog(dialogInterface);
        } else if (i == options.length - 2) {
            activity.showCustomServerDialog(dialogInterface);
        } else {
            // The row index is looked up in UserUtils.getServerUrls(), so that array must list
            // URLs in the same order as the labels shown above the two trailing action rows.
            activity.saveServerUrl(UserUtils.getServerUrls()[i]);
        }
    }

    public DebugOptionClickListener(DebugDialogActivity debugDialogActivity, ArrayList arrayList) {
        this.activity = debugDialogActivity;
        this.attachments = arrayList;
        this.options = null;
    }

    /**
     * Runs the debug menu entry at index which; indexes 9, 10 and any index outside 0–15 do
     * nothing.
     */
    public final void onMenuClick(DialogInterface dialog, int which) {
        Regions regions;
        Objects.requireNonNull(activity);
        switch (which) {
            case 0:
                // The dialog title is the menu's own label for this index from
                // R.array.feedback_types, so that array must stay in step with these cases.
                AlertDialog.Builder builderCreateTitledDialogBuilder = activity.createTitledDialogBuilder(activity.getResources().getStringArray(R.array.feedback_types)[which]);
                DebugBugReportClickListener debugBugReportClickListener = new DebugBugReportClickListener(activity, attachments);
                // Picking a bug type hands off to DebugBugReportClickListener, which also receives
                // the attachments.
                builderCreateTitledDialogBuilder.setItems(R.array.bug_types, debugBugReportClickListener);
                builderCreateTitledDialogBuilder.show();
                return;
            case 1:
                activity.showReportErrorDialog("tracker@company.example", activity.buildAnnotation("reporter@company.example", "Dev Bugs", Arrays.asList("CONTENT", "Design")), attachments, "Content");
                return;
            case 2:
                String annotationText = activity.buildAnnotationText(Collections.emptyList(), null, Collections.emptyList());
                DebugDialogActivity.sendEmail("feedback@company.example", "tracker@company.example", null, activity.getString(R.string.feedback_subject), annotationText, attachments, activity.logProcessPair, activity);
                return;
            case 3:
                String[] strArrA = {"Add Custom URL", "Add Sandbox Url"};
                // Labels are built in this order: secret keys with the ServerUrlString prefix,
                // then custom URLs, then the two action rows. The two action rows are last so the
                // picker's length - 1 and length - 2 checks find them.
                String[] strArrA3 = ArrayUtils.addAll(Secrets.getKeysWithPrefix("ServerUrlString"), ArrayUtils.addAll(UserUtils.getCustomServerUrls(), strArrA));
                for (int i = 0; i < strArrA3.length; i++) {
                    String str = strArrA3[i];
                    regions = UserUtils.awsRegion;
                    // The prefix is removed from every label, so a key ServerUrlStringX shows as
                    // X; labels without the prefix are unchanged.
                    strArrA3[i] = str.replace("ServerUrlString", "");
                }
                int iIndexOf = Arrays.asList(UserUtils.getServerUrls()).indexOf(UserUtils.getServerUrlString());
                AlertDialog.Builder builderCreateTitledDialogBuilder2 = activity.createTitledDialogBuilder(activity.getResources().getStringArray(R.array.feedback_types)[which]);
                // When the current server URL is not in the list, the last row, the sandbox
                // action, is preselected.
                if (iIndexOf == -1) {
                    iIndexOf = strArrA3.length - 1;
                }
                DebugOptionClickListener debugOptionClickListener2 = new DebugOptionClickListener(activity, strArrA3);
                builderCreateTitledDialogBuilder2.setSingleChoiceItems(strArrA3, iIndexOf, debugOptionClickListener2);
                builderCreateTitledDialogBuilder2.show();
                return;
            case 4:
                regions = UserUtils.awsRegion;
                // Cases 4 to 8 each set one flag to true and close the activity; none clears its
                // flag.
                UserUtils.setBooleanPreference("ml.debug.demo", true);
                activity.finish();
                return;
            case 5:
                regions = UserUtils.awsRegion;
                UserUtils.getSecretPreferences().edit().putBoolean("show_all_tabs", true).apply();
                activity.finish();
                return;
            case 6:
                regions = UserUtils.awsRegion;
                UserUtils.getSecretPreferences().edit().putBoolean("debug_settings_template", true).apply();
                activity.finish();
                return;
            case 7:
                regions = UserUtils.awsRegion;
                UserUtils.getSecretPreferences().edit().putBoolean("show_all_features", true).apply();
                activity.finish();
                return;
            case 8:
                regions = UserUtils.awsRegion;
                UserUtils.getSecretPreferences().edit().putBoolean("use_local_convo", true).apply();
                activity.finish();
                return;
            case 9:
            case 10:
            default:
                return;
            case 11:
                // Cases 11 to 13 flip the current value. For example, a new mission UI that is on
                // is stored as false.
                boolean zC1 = !UserUtils.isNewMissionUiEnabled();
                UserUtils.getSecretPreferences().edit().putBoolean("use_new_mission_ui", zC1).apply();
                activity.finish();
                return;
            case 12:
                boolean zY0 = !UserUtils.isNewDashboardEnabled();
                UserUtils.getSecretPreferences().edit().putBoolean("dashboard_isUsingNewDashboard", zY0).apply();
                activity.finish();
                return;
            case 13:
                boolean zW0 = !UserUtils.isSwappingJwt();
                UserUtils.getSecretPreferences().edit().putBoolean("isSwappingJwt", zW0).apply();
                activity.finish();
                return;
            case 14:
                String type = UserUtils.getFlagValue("example-url");
                if (type == null) {
                    // Used only when the flag has no value.
                    type = "https://en.wikipedia.org/wiki/Null";
                }
                GeneralUtils.openUrlChecked(activity, "launch_darkly_demo", type, "appSettings");
                activity.finish();
                return;
            case 15:
                // Choosing this entry throws on purpose, which crashes the app from the click
                // handler.
                throw new RuntimeException("This is a deliberate debugging crash");
        }
    }
}
