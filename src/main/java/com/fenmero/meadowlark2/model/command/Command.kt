/*
 * Builds command objects from JSON by their "type" field and runs them against a screen reached
 * through CommandPresenter. Jackson reads "type", picks the subclass listed in @JsonSubTypes, and
 * uses UnknownCommand for any name not listed. Because the id is visible, it is also written into
 * `type`, which is what run() switches on. Several names share one subclass, and the TYPE_ names
 * are not listed at all, so those arrive as UnknownCommand with `type` still set. Subclasses such
 * as SubmitCommand override run(); the rest use the base dispatch, where NAVIGATE and SHOW_FORM
 * cast `this` to their own subclass.
 */
package com.fenmero.meadowlark2.model.command

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fenmero.meadowlark2.R
import com.fenmero.meadowlark2.activity.FormActivity
import com.fenmero.meadowlark2.activity.InAppPurchaseActivity
import com.fenmero.meadowlark2.activity.ReferralActivity
import com.fenmero.meadowlark2.utility.ActivityUtils
import com.fenmero.meadowlark2.utility.GeneralUtils
import com.fenmero.meadowlark2.utility.SystemUtils
import com.fenmero.meadowlark2.utility.UserUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.completable.CompletableCreate
import purchase.PilotUserDisableListener
import purchase.RestorePurchaseErrorConsumer
import purchase.RestorePurchaseSuccessAction
import app.rx.BillingServiceConnector
import app.rx.DisableButtonsAndDismissListener
import timber.log.Timber
import java.io.Serializable

/**
 * visible = true keeps the id in the `type` property as well as using it to choose the class;
 * without it the lateinit `type` would stay unset, and reading it in run() would throw
 * UninitializedPropertyAccessException.
 */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    property = "type",
    defaultImpl = UnknownCommand::class,
    visible = true
)
/**
 * CANCEL and DISMISS both map to DismissCommand, OPEN_LINK and WEB_VIEW to OpenLinkCommand, and
 * SUBMIT_FORM and SUBMIT_FUNCTION to SubmitCommand, so a subclass has to read `type` if it needs
 * to know which name produced it.
 */
@JsonSubTypes(
    JsonSubTypes.Type(AccessoryCommandConnectedStatus::class, name = Command.ACCESSORY_CONNECTED_STATUS),
    JsonSubTypes.Type(AccessoryCommandData::class, name = Command.ACCESSORY_DATA),
    JsonSubTypes.Type(AccessoryCommandMeasure::class, name = Command.ACCESSORY_MEASURE),
    JsonSubTypes.Type(BluetoothStatusCommand::class, name = Command.BLUETOOTH_STATUS),
    JsonSubTypes.Type(CallPhoneCommand::class, name = Command.CALL_PHONE),
    JsonSubTypes.Type(ConfirmSleepCommand::class, name = Command.CONFIRM_SLEEP),
    JsonSubTypes.Type(ConnectServiceCommand::class, name = Command.CONNECT_SERVICE),
    JsonSubTypes.Type(DismissCommand::class, name = Command.CANCEL),
    JsonSubTypes.Type(DismissCommand::class, name = Command.DISMISS),
    JsonSubTypes.Type(NavigateCommand::class, name = Command.NAVIGATE),
    JsonSubTypes.Type(OpenLinkCommand::class, name = Command.OPEN_LINK),
    JsonSubTypes.Type(OpenLinkCommand::class, name = Command.WEB_VIEW),
    JsonSubTypes.Type(AccessoryCommandPair::class, name = Command.PAIR_ACCESSORY),
    JsonSubTypes.Type(ResetDeviceCommand::class, name = Command.RESET_DEVICE),
    JsonSubTypes.Type(SetSettingCommand::class, name = Command.SET_SETTING),
    JsonSubTypes.Type(ShowConfettiCommand::class, name = Command.SHOW_CONFETTI),
    JsonSubTypes.Type(ShowEventCommand::class, name = Command.SHOW_EVENT),
    JsonSubTypes.Type(ShowFormCommand::class, name = Command.SHOW_FORM),
    JsonSubTypes.Type(ShowLicensesCommand::class, name = Command.SHOW_LICENSES),
    JsonSubTypes.Type(ShowReviewRequestCommand::class, name = Command.SHOW_REVIEW_REQUEST),
    JsonSubTypes.Type(ShowStorylineCommand::class, name = Command.SHOW_STORYLINE),
    JsonSubTypes.Type(StartConvoCommand::class, name = Command.START_CONVO),
    JsonSubTypes.Type(SubmitCommand::class, name = Command.SUBMIT_FORM),
    JsonSubTypes.Type(SubmitCommand::class, name = Command.SUBMIT_FUNCTION),
)
/**
 * Being Serializable means every field a subclass adds must be serializable too, or Java
 * serialization of the command fails with NotSerializableException.
 */
abstract class Command : Serializable {

    // The only route from a command to the UI: the host Activity for dialogs and intents, form
    // values looked up by key, and a root ViewGroup used as the anchor for snackbars and email.
    interface CommandPresenter {
        fun getActivity(): Activity
        fun getValues(keys: List<String>?): Map<String, Any?>
        fun getView(): ViewGroup
    }

    // Filled by Jackson from "type"; it is lateinit, so a command built in code must set it before
    // run() is called.
    @JsonProperty("type")
    lateinit var type: String

    // Stays null when the JSON has no "text"; the protected setter lets only this class and its
    // subclasses change it after deserialization.
    @JsonProperty("text")
    open var text: String? = null
        protected set

    // Names used in @JsonSubTypes choose a subclass, while the TYPE_ group and
    // SYNC_SAMSUNG_ACCOUNT are matched only by the when in run(); all are compared as exact,
    // case-sensitive strings.
    companion object {
        const val ACCESSORY_CONNECTED_STATUS = "accessoryConnectedStatus"
        const val ACCESSORY_DATA = "accessoryData"
        const val ACCESSORY_MEASURE = "accessoryMeasure"
        const val BLUETOOTH_STATUS = "bluetoothStatus"
        const val CALL_PHONE = "\$\$(callPhone)"
        const val CANCEL = "cancel"
        const val CONFIRM_SLEEP = "confirmSleep"
        const val CONNECT_SERVICE = "\$\$(connectService)"
        const val DISMISS = "dismiss"
        const val EXPAND = "expand"
        const val NAVIGATE = "navigate"
        const val OPEN_LINK = "openLink"
        const val WEB_VIEW = "webView"
        const val PAIR_ACCESSORY = "pairAccessory"
        const val RESET_DEVICE = "\$\$(resetDevice)"
        const val SET_SETTING = "\$\$(setSetting)"
        const val SHOW_CONFETTI = "showConfetti"
        const val SHOW_EVENT = "showEvent"
        const val SHOW_FORM = "form"
        const val SHOW_LICENSES = "\$\$(showLicenses)"
        const val SHOW_REVIEW_REQUEST = "showReviewRequest"
        const val SHOW_STORYLINE = "showStoryline"
        const val START_CONVO = "\$\$(callConvo)"
        const val SUBMIT_FORM = "submit"
        const val SUBMIT_FUNCTION = "\$\$(submit)"
        const val SYNC_SAMSUNG_ACCOUNT = "\$\$(syncSamsungAccount)"
        const val TOGGLE_PREFERENCE_INPUT = "toggleInput"

        const val TYPE_CANCEL_PILOT_PROGRAM = "\$\$(cancelPilotProgram)"
        const val TYPE_CHANGE_EMAIL = "\$\$(changeEmail)"
        const val TYPE_DELETE_ACCOUNT = "\$\$(deleteAccount)"
        const val TYPE_LOG_OUT = "\$\$(logOut)"
        const val TYPE_MANAGE_IAP_SUBSCRIPTIONS = "\$\$(manageIAPSubscriptions)"
        const val TYPE_PRO_SHARE_APP = "\$\$(proShareApp)"
        const val TYPE_REPORT_PROBLEM = "\$\$(reportProblem)"
        const val TYPE_RESTORE_PURCHASE = "\$\$(restorePurchase)"
        const val TYPE_SEND_FEEDBACK = "\$\$(sendFeedback)"
        const val TYPE_SHARE_APP = "\$\$(shareApp)"
        const val TYPE_SHOW_REFERRAL = "\$\$(showReferral)"
        const val TYPE_UPGRADE_LARK = "\$\$(upgradeLark)"
    }

    // Nullable, but this base getter always gives false; subclasses may override it.
    open val isBlockingCommand: Boolean?
        get() = false

    // Runs the locally handled command types; unknown types are only logged
    open fun run(presenter: CommandPresenter): Boolean {
        // No branch below changes this, so the base run() reports true even for an unrecognized
        // type.
        var runnable = true
        when (type) {
            // The positive button is given a null listener and rewired after show(); a listener
            // set directly on the button replaces the dialog's automatic dismiss, so closing is
            // left to DisableButtonsAndDismissListener, which gets both buttons, the dialog and
            // the activity.
            TYPE_LOG_OUT -> {
                val activity = presenter.getActivity()
                val region = UserUtils.awsRegion
                // setCancelable(false) stops back presses and outside touches from closing the
                // dialog, so it only leaves through its buttons.
                val logOutDialog = AlertDialog.Builder(activity)
                    .setTitle(R.string.sign_out)
                    .setMessage(R.string.sign_out_confirm)
                    .setPositiveButton(R.string.sign_out, null)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setCancelable(false)
                    .show()
                // getButton only returns the buttons once the dialog has been shown, which is why
                // this follows show().
                val logOut = logOutDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                val cancel = logOutDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                logOut.setOnClickListener(DisableButtonsAndDismissListener(logOut, cancel, logOutDialog, activity))
                logOutDialog.show()
            }
            // Both share types send the same invite.
            TYPE_PRO_SHARE_APP, TYPE_SHARE_APP -> GeneralUtils.sendAppInvite(presenter.getActivity())
            // Yes hands the presenter to PilotUserDisableListener; the null listener on No still
            // closes the dialog without further action.
            TYPE_CANCEL_PILOT_PROGRAM -> {
                val cancel = androidx.appcompat.app.AlertDialog.Builder(presenter.getActivity())
                cancel.setTitle(R.string.cancel_pilot_program)
                cancel.setMessage(R.string.cancel_pilot_program_confirm)
                cancel.setPositiveButton(android.R.string.yes, PilotUserDisableListener(presenter))
                cancel.setNegativeButton(android.R.string.no, null)
                cancel.show()
            }
            // Only a fixed notice is shown; no request is made.
            TYPE_CHANGE_EMAIL -> {
                val notice = "Sorry, this operation is not currently supported within the app. " +
                        "Please contact Customer Support to update your email."
                ActivityUtils.showAlert(presenter.getActivity(), notice)
            }
            // The subscription page's address comes from a string resource and is opened by
            // whichever app handles ACTION_VIEW for it.
            TYPE_MANAGE_IAP_SUBSCRIPTIONS -> {
                val link = presenter.getActivity().getString(R.string.manage_subscriptions_url)
                val newIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                presenter.getActivity().startActivity(newIntent)
            }
            TYPE_DELETE_ACCOUNT -> {
                val activity = presenter.getActivity()
                val region = UserUtils.awsRegion
                SystemUtils.showDeleteAccountDialog(activity)
            }
            // The progress dialog is passed to both handlers so that either one can close it.
            // andThen subscribes to updateUserInfoDefault only after the billing connection
            // completes, and an error at either step skips to RestorePurchaseErrorConsumer.
            // observeOn moves both callbacks to the main thread.
            TYPE_RESTORE_PURCHASE -> {
                val restoreDialog = ActivityUtils.showProgressDialog(presenter.getActivity(), R.string.restore_purchase_loading_text)
                CompletableCreate(BillingServiceConnector(presenter.getActivity()))
                    .andThen(UserUtils.updateUserInfoDefault())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        RestorePurchaseSuccessAction(presenter, restoreDialog),
                        RestorePurchaseErrorConsumer(presenter, restoreDialog)
                    )
            }
            // UAT builds send to UserUtils.getSupportEmail(); other builds use the
            // feedback_mail_to resource. TYPE_REPORT_PROBLEM has the same shape with its own
            // resources.
            TYPE_SEND_FEEDBACK ->
                ActivityUtils.sendEmail(
                    if (UserUtils.isUatBuild()) { UserUtils.getSupportEmail() } else { presenter.getActivity().getString(R.string.feedback_mail_to) },
                    R.string.feedback_subject , presenter.getView(), presenter.getActivity()
                )
            TYPE_SHOW_REFERRAL -> presenter.getActivity().startActivity(Intent(presenter.getActivity(), ReferralActivity::class.java))
            // When the presenter is not that PreferenceActivity, the as? cast yields null and the
            // call is skipped.
            SYNC_SAMSUNG_ACCOUNT -> (presenter as? com.fenmero.meadowlark2.preferences.PreferenceActivity)?.connectHealthDataStore()
            TYPE_REPORT_PROBLEM ->
                ActivityUtils.sendEmail(
                    if (UserUtils.isUatBuild()) { UserUtils.getSupportEmail() } else { presenter.getActivity().getString(R.string.problem_mail_to) },
                    R.string.problem_subject, presenter.getView(), presenter.getActivity()
                )
            // The result comes back to the activity's onActivityResult with request code 101;
            // overridePendingTransition has to come right after the start call to apply to this
            // transition.
            TYPE_UPGRADE_LARK -> {
                presenter.getActivity().startActivityForResult(Intent(presenter.getActivity(), InAppPurchaseActivity::class.java), 101)
                presenter.getActivity().overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit)
            }
            // The cast throws ClassCastException unless this is a NavigateCommand, which Jackson
            // produces for NAVIGATE. When formId is null, the whole form goes in as "formJson";
            // otherwise only the id is sent as "formId". "push" starts FormActivity for result
            // with code 1, and any other navigationType, including null, starts it plainly.
            NAVIGATE -> {
                val navigateCommand = this as NavigateCommand
                val intent = if (navigateCommand.form.formId == null)
                    Intent(presenter.getActivity(), FormActivity::class.java).putExtra("formJson", navigateCommand.form)
                else
                    Intent(presenter.getActivity(), FormActivity::class.java).putExtra("formId", navigateCommand.form.formId)
                if (navigateCommand.navigationType == "push") {
                    presenter.getActivity().startActivityForResult(intent, 1)
                } else {
                    presenter.getActivity().startActivity(intent)
                }
            }
            // ShowFormCommand always passes only its formId and never asks for a result.
            SHOW_FORM -> presenter.getActivity().startActivity(Intent(presenter.getActivity(), FormActivity::class.java).putExtra("formId", (this as ShowFormCommand).formId))
            else -> Timber.d("Unrecognized command: %s", type)
        }
        return runnable
    }

}
