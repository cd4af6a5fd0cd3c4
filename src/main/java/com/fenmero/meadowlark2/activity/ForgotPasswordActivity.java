/*
 * Runs a two-step password reset through Amplify Auth: first the user submits an email to request
 * a code, then submits that code with a new password. flowState decides which of the two panels is
 * visible and which submit the keyboard's Done action triggers. Each submit copies the typed text
 * into fields, shows a loading dialog and passes Amplify callback objects built around this
 * activity. The error and success dialogs close that loading dialog. failedAttempts counts
 * dismissed failure dialogs, and the third one sends the user back to SignInActivity.
 */
package com.fenmero.meadowlark2.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amplifyframework.core.Amplify;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.callbacks.ForgotPasswordConfirmListener;
import app.callbacks.ForgotPasswordErrorConsumer;
import app.callbacks.ForgotPasswordResultClickListener;
import app.callbacks.ResetPasswordErrorHandler;
import app.callbacks.ResetPasswordResultHandler;

import timber.log.Timber;

public class ForgotPasswordActivity extends MeadowlarkActivity implements TextView.OnEditorActionListener {
    /**
     * Set to 0 in onCreate and again on entering the code step, and raised by one in
     * onResetDialogDismissed.
     */
    public int failedAttempts;
    @BindView(R.id.directions_part_two)
    public TextView directionsPartTwo;
    /**
     * Written only by setFlowState and read by onEditorAction, which dereferences it, so onCreate
     * sets it before any key event can arrive.
     */
    public ForgotPasswordFlowState flowState;
    @BindView(R.id.input_code)
    public EditText inputCode;
    @BindView(R.id.input_email)
    public EditText inputEmail;
    @BindView(R.id.input_password)
    public EditText inputPassword;
    /**
     * Holds the email from the latest first-step submit; the same value is also passed to
     * ForgotPasswordErrorConsumer.
     */
    public String emailAddress = null;
    public String newPassword = null;
    @BindView(R.id.reset_password_elements_part_one)
    public LinearLayout resetPasswordElementsPartOne;
    @BindView(R.id.reset_password_elements_part_two)
    public LinearLayout resetPasswordElementsPartTwo;
    /**
     * Null whenever no progress dialog is tracked; each submit replaces it with a new dialog.
     */
    public AlertDialog loadingDialog = null;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    public enum ForgotPasswordFlowState {
        SHOULD_ENTER_EMAIL,
        SHOULD_ENTER_PASSWORD_AND_CODE
    }

    /**
     * Dismisses the tracked progress dialog and clears the field, so a second call, or a call with
     * no dialog open as in onCreate, does nothing.
     */
    public final void dismissLoadingDialog() {
        AppCompatDialog appCompatDialog = this.loadingDialog;
        if (appCompatDialog != null) {
            appCompatDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    /**
     * Counts every dismissal of the failure dialog as one failed attempt. Example: failedAttempts
     * 2 becomes 3, which reaches the limit, so the user is sent to SignInActivity and this screen
     * finishes. Counts of 1 and 2 only close the dialog.
     */
    public final void onResetDialogDismissed(DialogInterface dialog) {
        dialog.dismiss();
        int i = this.failedAttempts + 1;
        this.failedAttempts = i;
        if (i >= 3) {
            Object[] objArr = new Object[0];
            Timber.i("Max attempts to change password in forgot password flow reached, showing contact support message", objArr);
            Intent intent = new Intent(this, SignInActivity.class);
            // An existing SignInActivity is reused and anything above it is removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The "try again" button has no listener, so it only closes the dialog, while "contact
     * support" goes to ForgotPasswordConfirmListener; userNameNotFound picks between the two
     * messages.
     */
    public void showErrorDialog(boolean userNameNotFound) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error_forgot_password_title);
        builder.setNegativeButton(R.string.forgot_password_try_again, null);
        builder.setPositiveButton(R.string.error_contact_support, new ForgotPasswordConfirmListener(this));
        if (userNameNotFound) {
            builder.setMessage(R.string.error_forgot_password_email_message_email_does_not_exist);
        } else {
            builder.setMessage(R.string.error_forgot_password_email_message);
        }
        Dialog dialog = builder.create();
        // The keyboard stays shown while the dialog is up.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        // The progress dialog is closed only after the error dialog is shown, so the screen never
        // has neither on display.
        dismissLoadingDialog();
    }

    /**
     * Shown when confirmResetPassword succeeds; its only button hands control to
     * ForgotPasswordResultClickListener.
     */
    public final void showResetSuccessDialog() {
        Object[] objArr = {"New password confirmed"};
        Timber.i("Reset password success %1s", objArr);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.forgot_password_reset_success_title);
        builder.setMessage(R.string.forgot_password_reset_success_message);
        builder.setNegativeButton(R.string.forgot_password_continue_to_lark, new ForgotPasswordResultClickListener(this));
        Dialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        dismissLoadingDialog();
    }

    /**
     * Ordinal 0 is SHOULD_ENTER_EMAIL and 1 is SHOULD_ENTER_PASSWORD_AND_CODE. Reordering the enum
     * swaps which panel shows.
     */
    public final void setFlowState(ForgotPasswordFlowState state) {
        this.flowState = state;
        int ordinal = state.ordinal();
        if (ordinal == 0) {
            this.resetPasswordElementsPartOne.setVisibility(View.VISIBLE);
            this.resetPasswordElementsPartTwo.setVisibility(View.GONE);
        } else if (ordinal != 1) {
        } else {
            // Entering the code step starts the failure count again from zero.
            this.failedAttempts = 0;
            this.resetPasswordElementsPartOne.setVisibility(View.GONE);
            this.resetPasswordElementsPartTwo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Explicit reset, so the count does not carry over if onCreate runs again on a recreated
        // activity.
        this.failedAttempts = 0;
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.bind(this, getWindow().getDecorView());
        // Has to follow ButterKnife.bind, because setFlowState changes the visibility of the bound
        // panels.
        setFlowState(ForgotPasswordFlowState.SHOULD_ENTER_EMAIL);
        dismissLoadingDialog();
        // Only the password field reports editor actions here, so Done in the email or code field
        // does not go through onEditorAction.
        this.inputPassword.setOnEditorActionListener(this);
        setSupportActionBar(this.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Prefills the email with the stored login email so that the user can usually submit
        // straight away.
        this.inputEmail.setText(UserUtils.getEmailLogin());
    }

    @OnClick(R.id.reset_password_submit_email)
    public void onForgotPasswordFlowPartOneClick() {
        // The text is sent exactly as typed, with no trimming or checks; the progress dialog stays
        // up until one of the callbacks closes it.
        this.emailAddress = this.inputEmail.getText().toString();
        this.loadingDialog = ActivityUtils.showProgressDialog(this, R.string.loading);
        Amplify.Auth.resetPassword(this.emailAddress, new ResetPasswordResultHandler(this), new ForgotPasswordErrorConsumer(this, this.emailAddress));
    }

    @OnClick(R.id.reset_password_submit_code)
    public void onForgotPasswordFlowPartTwoClick() {
        String code = this.inputCode.getText().toString();
        this.newPassword = this.inputPassword.getText().toString();
        this.loadingDialog = ActivityUtils.showProgressDialog(this, R.string.loading);
        // On success, showResetSuccessDialog runs through the method reference; on failure,
        // ResetPasswordErrorHandler receives the error along with this activity.
        Amplify.Auth.confirmResetPassword(this.newPassword, code, this::showResetSuccessDialog, new ResetPasswordErrorHandler(this));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes it, and other actions go to default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The Done key submits whichever step is showing: the email in the first state, and
            // the code and password in the second.
            int ordinal = this.flowState.ordinal();
            if (ordinal == 0) {
                onForgotPasswordFlowPartOneClick();
            } else if (ordinal == 1) {
                onForgotPasswordFlowPartTwoClick();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including Up, closes the screen with RESULT_CANCELED.
        setResult(RESULT_CANCELED, null);
        finish();
        return true;
    }
}
