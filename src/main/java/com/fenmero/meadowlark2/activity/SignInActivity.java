/*
 * Email-and-password sign-in screen with two paths that depend on the "migrate_legacy_token"
 * intent extra. Normally a click builds a lazy Single through createAccessRequest, and
 * processAccessResponse subscribes to it, which starts the Amplify sign-in. In migration mode the
 * click calls Amplify.Auth.signUp instead, and the form is locked to the given email. The static
 * helpers take an Activity and not this instance, so callback classes can reach them. They share
 * two static values: attemptCount and ActivityUtils.progressDialog. Amplify must be initialized in
 * onCreate before either path runs.
 */
package com.fenmero.meadowlark2.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.amplifyframework.util.Immutable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amplifyframework.auth.AuthUserAttribute;
import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.amplifyframework.core.Amplify;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.textfield.TextInputLayout;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.AccessResponse;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.AmplifySignInDialogListener;
import app.callbacks.ConfirmEmailSubmittedListener;
import app.callbacks.EmailSubmitClickListener;
import app.callbacks.ErrorLogConsumer;
import app.callbacks.SignInActivityResultConsumer;
import app.callbacks.SignInDialogClickListener;
import app.callbacks.SignInMigrationErrorHandler;
import app.callbacks.SignInResultFunction;
import app.callbacks.SignInResultHandler;
import app.callbacks.SignInRetryDialogListener;
import app.callbacks.SignInSingleMapper;
import app.callbacks.SignInWithAmplifySubscribe;
import app.callbacks.SignUpMigrationConsumer;
import app.callbacks.ResetPasswordClickListener;

import rx_activity_result2.Request;
import rx_activity_result2.RxActivityResult;

import timber.log.Timber;

import app.rx.UserSyncTransformer;
import app.rx.ActivityLogoutClickListener;
import app.rx.NoOpClickListener;

/**
 * Implementing OnEditorActionListener lets the keyboard's Done key on the password field go down
 * the same path as the sign-in button.
 */
public class SignInActivity extends ThirdPartySignInActivity implements TextView.OnEditorActionListener {

    @BindView(R.id.content)
    public CoordinatorLayout root;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.passwordRulesText)
    public TextView passwordRulesText;

    @BindView(R.id.email)
    public EditText inputEmail;
    @BindView(R.id.password)
    public EditText inputPassword;
    @BindView(R.id.layout_password)
    public TextInputLayout inputPasswordLayout;

    @BindView(R.id.forgotPasswordButton)
    public Button forgotPasswordButton;
    @BindView(R.id.buttonTestFlightSignIn)
    public Button googleSignInButton;
    @BindView(R.id.facebook_sign_in_button)
    public Button facebookSignInButton;
    @BindView(R.id.btnSignInWithApple)
    public Button appleSignInButton;

    @BindView(R.id.buttonSydneySignIn)
    public Button sydneySignInButton;

    // Sign-in attempts counted since this screen was opened; reset once the limit is passed
    public static int attemptCount;

    /**
     * The counter is static, so it is shared across instances and survives between calls. Calls
     * one to three only increment it. On the fourth call the count reaches 4, which is greater
     * than 3, so it resets to 0 and the forgot-password screen opens. onCreate also resets it to
     * 0.
     */
    public static void handleTooManyAttempts(Activity activity) {
        attemptCount++;
        if (attemptCount > 3) {
            attemptCount = 0;
            Timber.i("Max number of sign in attempts reached, redirecting to Forgot Password page", new Object[0]);
            openForgotPassword(activity);
        }
    }

    /**
     * Starts ForgotPasswordActivity through RxActivityResult, and SignInActivityResultConsumer
     * receives its result. Errors are only printed, and the completion and subscription hooks are
     * the library's empty placeholders.
     */
    public static void openForgotPassword(Activity activity) {
        new RxActivityResult.Builder<>(activity)
                .startIntent(new Intent(activity, ForgotPasswordActivity.class))
                .subscribe(new SignInActivityResultConsumer(activity), Throwable::printStackTrace, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.i("Initializing default Amplify for USER_SRP_AUTH flow", new Object[0]);
        // Runs before the layout and before any sign-in, so the Amplify.Auth calls made later on
        // this screen use the configuration this call sets up.
        LarkApplication.initializeAmplify(false);
        // Each new creation of the screen starts the attempt count over, even though the field is
        // static.
        attemptCount = 0;
        setContentView(R.layout.activity_sign_in);
        // Every @BindView field is null until this bind, so nothing above this line may touch
        // them.
        ButterKnife.bind(this, getWindow().getDecorView());

        inputPassword.setOnEditorActionListener(this);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Prefills the last stored login email, which the normal sign-in path saves with
        // setEmailLogin before each request.
        inputEmail.setText(UserUtils.getEmailLogin());

        // When migrating a legacy token, ask for a new password and hide the other sign-in options
        if (getIntent() != null && getIntent().getBooleanExtra("migrate_legacy_token", false)) {
            // Only in migration mode can the intent's email override the stored one. If the extra
            // is absent, the stored email from the line above stays.
            if (getIntent().getStringExtra("email_from_forgot_password") != null ) {
                inputEmail.setText(getIntent().getStringExtra("email_from_forgot_password"));
            }
            // The email is locked and every third-party and forgot-password option is hidden, so
            // the only action left is submitting a new password for that address.
            inputEmail.setEnabled(false);
            passwordRulesText.setVisibility(View.VISIBLE);
            forgotPasswordButton.setVisibility(View.GONE);
            inputPasswordLayout.setHint(getString(R.string.log_in_hint_new_password));
            googleSignInButton.setVisibility(View.GONE);
            facebookSignInButton.setVisibility(View.GONE);
            appleSignInButton.setVisibility(View.GONE);
            sydneySignInButton.setVisibility(View.GONE);
        }
    }

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_sign_in_screen);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only IME Done triggers sign-in. Any other action returns false, which leaves the
        // framework's default handling in place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onSignInButtonClick();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the home/up arrow included, closes the screen; the item is never
        // inspected.
        finish();
        return true;
    }

    @OnClick(R.id.signInButton)
    public void onSignInButtonClick() {
        // Neither field is trimmed. Only the email is validated below; the password goes through
        // as typed, even when empty.
        String password = inputPassword.getText().toString();
        String email = inputEmail.getText().toString();

        // Basic email correctness check
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            // An invalid email shows a message on the root layout and stops here, before any
            // progress dialog or request.
            ActivityUtils.showMessage(root, R.string.error_invalid_email);
        } else if (getIntent() != null && getIntent().getBooleanExtra("migrate_legacy_token", false)) {
            // When migrating a legacy token, sign up instead of signing in.
            List<AuthUserAttribute> attributes = new ArrayList<>();
            // The attribute list is empty and is copied twice before being wrapped. The sign-up is
            // therefore sent with an empty, unmodifiable attribute list, and only email and
            // password carry data.
            ActivityUtils.showProgressDialog(this, R.string.loading_logging_in);
            // Copy the attributes into an unmodifiable list for the sign-up options
            List<AuthUserAttribute> builderAttributes = new ArrayList<>();
            builderAttributes.clear();
            builderAttributes.addAll(attributes);
            List<AuthUserAttribute> optionAttributes = new ArrayList<>();
            optionAttributes.addAll(builderAttributes);
            List<AuthUserAttribute> unmodifiableAttributes = Immutable.of(optionAttributes);
            // Success goes to SignUpMigrationConsumer, which receives the same email and password.
            // Failure goes to SignInMigrationErrorHandler. Neither result passes through
            // processAccessResponse.
            Amplify.Auth.signUp(email, password, AuthSignUpOptions.builder().userAttributes(unmodifiableAttributes).build(),
                    new SignUpMigrationConsumer(SignInActivity.this, email, password),
                    new SignInMigrationErrorHandler(SignInActivity.this));
        } else {
            // The progress dialog stays up until dismissProgressDialog or something else closes
            // it; this branch never closes it itself.
            ActivityUtils.showProgressDialog(this, R.string.loading_logging_in);
            ActivityUtils.trackEvent("sign_in", null);
            // The email is stored before the request, so the next onCreate prefills it even if
            // this sign-in fails.
            UserUtils.setEmailLogin(email);
            Single<AccessResponse> request = createAccessRequest(email, password);
            // Null is passed for the emitter, the last argument.
            processAccessResponse(this, request, email, password, null);
        }

    }

    /**
     * Nothing runs until subscribe at the end. The user-sync transformer wraps the request.
     * doOnEvent hands both success and error to SignInResultHandler before the subscriber sees
     * them. The subscriber then discards the value and logs errors through ErrorLogConsumer. The
     * emitter argument is never read in this body.
     */
    public static void processAccessResponse(Activity activity,
                                  Single<AccessResponse> request,
                                  String email,
                                  String password,
                                  SingleEmitter<Boolean> emitter) {
        Timber.d("Processing access response", new Object[0]);
        request
                .compose(new UserSyncTransformer(false, LarkApplication.instance))
                .doOnEvent(new SignInResultHandler(activity, null, email, password))
                .subscribe(Functions.emptyConsumer(), ErrorLogConsumer.INSTANCE);
    }

    /**
     * The Single is lazy: SignInWithAmplifySubscribe runs only when a subscriber attaches, as
     * happens in processAccessResponse. Its result is then reshaped by the two flatMaps into an
     * AccessResponse. An error from any stage skips the remaining stages.
     */
    public static Single<AccessResponse> createAccessRequest(String email, String password) {
        return new SingleCreate<>(new SignInWithAmplifySubscribe(email, password))
                .flatMap(SignInResultFunction.INSTANCE)
                .flatMap(SignInSingleMapper.INSTANCE);
    }

    /**
     * The dialog is held in a static field shared with other screens. The null check makes
     * repeated calls harmless, and clearing the field means a second call does nothing.
     */
    public static void dismissProgressDialog() {
        if (ActivityUtils.progressDialog != null) {
            ActivityUtils.progressDialog.dismiss();
            ActivityUtils.progressDialog = null;
        }
    }

    /**
     * If sign in fails, display an error dialog.
     */
    public static void showSignInError(Activity activity) {
        // Dismisses the progress spinner first, so the error dialog does not appear on top of a
        // dialog that is still loading.
        dismissProgressDialog();
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.error_sign_in_title)
                .setMessage(R.string.error_sign_in_message)
                .setNegativeButton(android.R.string.ok,
                        new SignInRetryDialogListener(activity))
                .create();
        // Requests a visible soft keyboard when the dialog window opens.
        dialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Asks for the emailed confirmation code. Submit passes the typed code to ConfirmEmailSubmittedListener.
     * Resend goes to AmplifySignInDialogListener with the same email, password and request code.
     */
    public static void showConfirmEmailDialog(Activity activity, String email, String password,
                                               int requestCode) {
        // The submit handler is built first so that EmailSubmitClickListener can pair it with the
        // code box, which it reads when the button is clicked.
        ConfirmEmailSubmittedListener clickAction =
                new ConfirmEmailSubmittedListener(activity, email, password, requestCode);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                .setTitle(R.string.sign_in_confirm_email_title);

        // Prompt the user to enter the confirmation code
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes raw pixels, so the spacing varies with screen density.
        layout.setPadding(80, 40, 80, 40);
        TextView textView = new TextView(activity);
        textView.setText(activity.getString(R.string.sign_in_confirm_email_message, email));
        layout.addView(textView);
        // The themed context gives the code box the BlacktivatedControl style. The password input
        // variation masks the typed code.
        EditText codeTextBox = new EditText(new ContextThemeWrapper(activity, R.style.BlacktivatedControl));
        codeTextBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(codeTextBox);
        dialogBuilder.setView(layout);

        // The positive button reads codeTextBox only when it is tapped, so whatever the user typed
        // by then is what gets submitted.
        dialogBuilder
                .setPositiveButton(R.string.sign_in_confirm_submit,
                        new EmailSubmitClickListener(clickAction, codeTextBox))
                // Resend the confirmation code in case the user missed it.
                .setNegativeButton(R.string.sign_in_confirm_resend,
                        new AmplifySignInDialogListener(email, activity, password, requestCode));
        AlertDialog dialog = dialogBuilder.create();

        // Prevent the dismiss dialog on tap outside or press of back button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * If the code that the user inputted for confirming email is wrong, display an error as such
     * with the option to retry.
     */
    public static void showWrongCodeDialog(
            Activity activity, String email, String confirmSignUpPassword, int requestCode) {
        // Uses the framework android.app.AlertDialog rather than AppCompat's. Contact support goes
        // to SignInDialogClickListener. Resend goes to ResetPasswordClickListener with the same
        // email, password and request code this method received.
        android.app.AlertDialog.Builder dialogBuilder =
                new android.app.AlertDialog.Builder(activity).setTitle(R.string.reauthenticate_wrong_code_title)
                        .setMessage(R.string.reauthenticate_wrong_code_message)
                        .setNegativeButton(R.string.error_contact_support,
                                new SignInDialogClickListener(activity));
        dialogBuilder
                // Resend the confirmation code in case the user missed it.
                .setPositiveButton(
                        R.string.sign_in_confirm_resend,
                        new ResetPasswordClickListener(email, activity, confirmSignUpPassword, requestCode));


        // This dialog stays cancelable, unlike the confirm-email dialog, so back or an outside tap
        // can close it without either button.
        dialogBuilder.create().show();
    }

    /**
     * A framework dialog whose body is the caller's message. Try again is bound to the shared
     * NoOpClickListener instance, and contact support hands the activity to
     * ActivityLogoutClickListener.
     */
    public static void showSomethingWentWrongDialog(Activity activity, String message) {
        new android.app.AlertDialog.Builder(activity)
                .setTitle(R.string.try_again_something_went_wrong)
                .setMessage(message)
                .setPositiveButton(R.string.error_try_again, NoOpClickListener.INSTANCE)
                .setNegativeButton(R.string.error_contact_support, new ActivityLogoutClickListener(activity))
                .create().show();
    }

    /**
     * Declares no methods.
     */
    public interface EmailSubmittedListener {}
}
