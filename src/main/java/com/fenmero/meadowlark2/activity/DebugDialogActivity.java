/*
 * Shows a debug menu as soon as the activity is created, with a log capture and a screenshot
 * prepared in advance as attachments for any feedback report. The menu labels come from a string
 * array in which token entries are swapped for readable text; some labels reflect whether a user
 * flag is currently on or off. The listener classes call back into the public methods here to open
 * follow-up dialogs, store a custom server URL, build the annotation text for a report and send
 * email. Cancelling any dialog built with this activity as its cancel listener finishes the
 * activity, and onDestroy stops the log process if it is still running.
 */
package com.fenmero.meadowlark2.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.amazonaws.regions.Regions;
import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Secrets;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.callbacks.DebugBugSubmitClickListener;
import app.callbacks.DebugDialogCancelListener;
import app.callbacks.DebugDialogDismissListener;
import app.callbacks.DebugDialogDismissListener2;
import app.callbacks.DebugOptionClickListener;
import app.callbacks.DebugFolderDialogClickListener;
import app.callbacks.SandboxUrlDialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * This activity opens a dialog with various debugging and internal support options.
 */
public class DebugDialogActivity extends MeadowlarkActivity implements DialogInterface.OnCancelListener {
    /**
     * Holds the URI of the log file and the process that writes it; onDestroy and sendEmail both
     * use the process.
     */
    public Pair<Uri, Process> logProcessPair;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The attachments are ordered with the log first and the screenshot second, and the option
        // listener receives them in this order.
        ArrayList<Uri> uris = new ArrayList<>();
        logProcessPair = SystemUtils.captureLog(this, false);
        uris.add(logProcessPair.first);
        // The screenshot comes from the activity currently in front, taken before this activity's
        // dialog is shown.
        uris.add(SystemUtils.captureScreenshot(LarkApplication.getCurrentActivity()));

        // The array is changed in place, and the dialog shows these changed labels.
        String[] resArray = getResources().getStringArray(R.array.feedback_types);

        // This list is a view backed by resArray, so the lookups below see earlier replacements;
        // each token must appear in the array, because indexOf returns -1 for a missing token and
        // the assignment then throws.
        List<String> inTheList = Arrays.asList(resArray);
        Regions region = UserUtils.awsRegion;

        resArray[inTheList.indexOf(getString(R.string.demo_conversation_token))] = getString(R.string.enable_demo_conversation);
        resArray[inTheList.indexOf(getString(R.string.show_all_tabs_token))] = getString(R.string.enable_show_all_tabs);
        resArray[inTheList.indexOf(getString(R.string.debug_settings_template_token))] = getString(R.string.enable_debug_settings_template);
        resArray[inTheList.indexOf(getString(R.string.show_all_features_token))] = getString(R.string.enable_show_all_features_debug_settings_template);
        // The label shows the action the option would take, so when the new missions UI is on, the
        // entry reads as disabling it.
        resArray[inTheList.indexOf(getString(R.string.new_missions_ui_token))] = getString(UserUtils.isNewMissionUiEnabled() ? R.string.disable_new_missions_ui : R.string.enable_new_missions_ui);
        resArray[inTheList.indexOf(getString(R.string.new_dashboard_token))] = getString(UserUtils.isNewDashboardEnabled() ? R.string.disable_new_dashboard : R.string.enable_new_dashboard);
        resArray[inTheList.indexOf(getString(R.string.swapping_jwt_token))] = getString(UserUtils.isSwappingJwt() ? R.string.disable_swapping_jwt : R.string.enable_swapping_jwt);
        resArray[inTheList.indexOf(getString(R.string.launch_darkly_demo_token))] = getString(R.string.launch_darkly_demo);
        resArray[inTheList.indexOf(getString(R.string.crash_token))] = getString(R.string.crash);
        resArray[inTheList.indexOf(getString(R.string.use_local_convo_token))] = getString(R.string.enable_use_local_convo_debug_settings_template);
        // The title contains the user id and the app name followed by the server name, so it shows
        // which account and server the debug actions affect.
        AlertDialog.Builder debugDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.debug_dialog_title, UserUtils.getUserId(), getString(R.string.app_name) + ": "
                        + UserUtils.getServerUrlName()))
                .setItems(resArray, new DebugOptionClickListener(this, uris))
                .setOnCancelListener(this);
        debugDialog.show();
    }

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_debug_dialog_screen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Pair<Uri, Process> logProcessPair = this.logProcessPair;
        // The log process may still be running when the activity closes; destroying it keeps it
        // from outliving the activity.
        if (logProcessPair != null && logProcessPair.second != null) {
            logProcessPair.second.destroy();
        }
    }

    /**
     * Sends a multi-attachment email through whichever email app the user picks, and accepts any
     * activity so that callers other than this one can reuse it.
     */
    public static void sendEmail(String emailAddress, @Nullable String ccEmailAddress, @Nullable String bccEmailAddress,
                                 String emailSubject, String emailMessage, ArrayList<Uri> emailAttachments,
                                 @Nullable Pair<Uri, Process> logProcessPair, Activity activityReference) {
        // Wait for the log capture to finish before attaching it
        if (logProcessPair != null && logProcessPair.second != null) {
            try {
                // This blocks the calling thread until the log process exits, so the attached log
                // is complete; if the wait fails, the error is only logged and the email is still
                // sent.
                logProcessPair.second.waitFor();
            } catch (Exception e) {
                Timber.d(e);
            }
        }

        // ACTION_SEND_MULTIPLE is needed because EXTRA_STREAM carries a list of URIs, and
        // setTypeAndNormalize lowercases the MIME type before it is set.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress})
                .putExtra(Intent.EXTRA_SUBJECT, emailSubject)
                .putExtra(Intent.EXTRA_TEXT, emailMessage)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, emailAttachments)
                .setTypeAndNormalize("text/plain");
        // CC and BCC are added only when given, so a null address leaves that extra out entirely.
        if (ccEmailAddress != null) {
            intent.putExtra(Intent.EXTRA_CC, new String[]{ccEmailAddress});
        }
        if (bccEmailAddress != null) {
            intent.putExtra(Intent.EXTRA_BCC, new String[]{bccEmailAddress});
        }

        // If no app can handle the intent, a message is shown instead of starting it, because
        // startActivity would throw.
        if (intent.resolveActivity(activityReference.getPackageManager()) != null) {
            activityReference.startActivity(intent);
        } else {
            ActivityUtils.showMessage(activityReference, R.string.error_no_email_app);
        }
        // Only this debug activity is finished after sending; any other calling activity stays
        // open.
        if (activityReference instanceof DebugDialogActivity) {
            activityReference.finish();
        }
    }

    public final void showReportErrorDialog(String emailSubject, String features, ArrayList<Uri> uris, String emailAddress) {
        View dialogView = View.inflate(this, R.layout.dialog_edit_text, null);
        EditText errorEdit = (EditText) dialogView.findViewById(R.id.text);
        // The field capitalizes sentences and autocorrects, because the user types a free-text bug
        // description.
        errorEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        errorEdit.setHint(R.string.show_text_box_default_hint);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.report_error_dialog_title)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, new DebugBugSubmitClickListener(this, errorEdit, emailSubject, emailAddress, features, uris))
                .setNegativeButton(android.R.string.cancel, new DebugDialogDismissListener2(this))
                .setOnCancelListener(this);
        final Dialog errorDialog = builder.create();
        // Setting the soft input state before show makes the keyboard appear as soon as the dialog
        // opens.
        errorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        errorDialog.show();
    }

    /**
     * The sandbox URL field starts empty, and the save listener receives the earlier question
     * dialog.
     */
    public final void showCustomServerSandboxDialog(final DialogInterface questionDialog) {
        View dialogView = View.inflate(this, R.layout.dialog_edit_text, null);
        EditText targetEdit = (EditText) dialogView.findViewById(R.id.text);
        targetEdit.setText("");
        AlertDialog.Builder builder = createTitledDialogBuilder(getString(R.string.dialog_custom_server_use_sandbox_target_title))
                .setView(dialogView)
                .setPositiveButton(R.string.save, new SandboxUrlDialogListener(this, targetEdit, questionDialog))
                .setNegativeButton(android.R.string.cancel, new DebugDialogDismissListener(this));
        final Dialog mainDebugDialog = builder.create();
        mainDebugDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mainDebugDialog.show();
        // The question dialog is dismissed only after the new dialog is shown.
        questionDialog.dismiss();
    }

    public final void showCustomServerDialog(final DialogInterface questionDialog) {
        View dialogView = View.inflate(this, R.layout.dialog_edit_text, null);
        EditText targetEdit = (EditText) dialogView.findViewById(R.id.text);
        // The field is prefilled with the default custom server value from Secrets so that the
        // user can edit it instead of typing it in full.
        targetEdit.setText(Secrets.getSecretValue("ServerUrlStringCustomDefault"));
        AlertDialog.Builder builder = createTitledDialogBuilder(getString(R.string.dialog_custom_server_target_title))
                .setView(dialogView)
                .setPositiveButton(R.string.save, new DebugFolderDialogClickListener(this, targetEdit, questionDialog))
                .setNegativeButton(android.R.string.cancel, new DebugDialogCancelListener(this));
        final Dialog mainDebugDialog = builder.create();
        mainDebugDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mainDebugDialog.show();
        questionDialog.dismiss();
    }

    public final AlertDialog.Builder createTitledDialogBuilder(String title) {
        return new AlertDialog.Builder(this)
                .setTitle(title)
                .setOnCancelListener(this);
    }

    /**
     * Storing null removes the key, because SharedPreferences treats a null string that way; apply
     * writes in the background, and signing out afterward makes the next sign-in use the new URL.
     */
    public final void saveServerUrl(String url) {
        UserUtils.getSecretPreferences().edit()
                .putString("server_url", url)
                .apply();
        SystemUtils.signOutAuth(LarkApplication.instance);
    }

    /**
     * Builds the annotation text appended to a feedback report.
     *
     * @param assignee assignee
     * @param feature  feature related to this report
     * @param tags     tags
     * @return formatted annotation string
     */
    public final String buildAnnotation(String assignee, String feature, List<String> tags) {
        // Wrapping the single assignee in a list means the list is never empty, so the @assign
        // line is always written.
        return buildAnnotationText(Collections.singletonList(assignee), feature, tags);
    }

    /**
     * Builds the debug info followed by tagged lines; for example, assignees [a, b], feature x and
     * no tags give the debug info minus its last character, then "\n@assign a, b\n@swimlane x\n".
     */
    public final String buildAnnotationText(List<String> assignee, String feature, List<String> tags) {
        StringBuilder text = new StringBuilder(GeneralUtils.getDebugInfo());
        // This requires the debug info to be non-empty, because deleteCharAt throws on an index of
        // -1.
        text.deleteCharAt(text.length() - 1); // Drop the last character of the debug info.
        if (!assignee.isEmpty()) {
            text.append("\n@assign ");
            appendList(text, assignee);
        }
        // A null feature leaves out the @swimlane line, while an empty list leaves out the @assign
        // or @tag line.
        if (feature != null) {
            text.append("\n@swimlane ");
            text.append(feature);
        }
        if (!tags.isEmpty()) {
            text.append("\n@tag ");
            appendList(text, tags);
        }
        text.append("\n");
        return text.toString();
    }

    /**
     * Joins the items with ", " onto the builder; an empty list appends nothing, and a single item
     * appends only that item.
     */
    public final void appendList(StringBuilder stringBuilder, List<String> list) {
        for (int i = 0; i < list.size(); ++i) {
            stringBuilder.append(list.get(i));
            // The separator is added only between items, so no trailing comma follows the last
            // one.
            if (i < list.size() - 1) {
                stringBuilder.append(", ");
            }
        }
    }

    /**
     * Every dialog built with this activity as its cancel listener ends here, so backing out of
     * any dialog closes the activity.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        finish();
    }

    /**
     * A blank custom URL goes back to the default server.
     */
    public final void resetCustomServer(DialogInterface questionDialog) {
        // The question dialog is dismissed first, then the URL is saved as null, which removes the
        // stored URL and signs the user out.
        questionDialog.dismiss();
        saveServerUrl(null);
    }
}
