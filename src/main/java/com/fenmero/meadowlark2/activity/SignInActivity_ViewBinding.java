/*
 * Binds SignInActivity's views after the superclass binding has run, and wires two buttons to
 * debounced click handlers. Each lookup uses findRequiredView, so a missing id fails at bind time
 * with the field or method named in the message. castView then checks the view's type. unbind is
 * empty, so fields and listeners stay attached for the activity's lifetime.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import timber.log.Timber;

public class SignInActivity_ViewBinding extends ThirdPartySignInActivity_ViewBinding {
    public SignInActivity_ViewBinding(SignInActivity target, View source) {
        // The superclass binding runs first, so the ThirdPartySignInActivity views are assigned
        // before this class's own views.
        super(target, source);
        target.root = Utils.castView(Utils.findRequiredView(source, R.id.content, "field 'root'"), R.id.content, "field 'root'", CoordinatorLayout.class);
        target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.passwordRulesText = Utils.castView(Utils.findRequiredView(source, R.id.passwordRulesText, "field 'passwordRulesText'"), R.id.passwordRulesText, "field 'passwordRulesText'", TextView.class);
        target.inputEmail = Utils.castView(Utils.findRequiredView(source, R.id.email, "field 'inputEmail'"), R.id.email, "field 'inputEmail'", EditText.class);
        target.inputPassword = Utils.castView(Utils.findRequiredView(source, R.id.password, "field 'inputPassword'"), R.id.password, "field 'inputPassword'", EditText.class);
        target.inputPasswordLayout = Utils.castView(Utils.findRequiredView(source, R.id.layout_password, "field 'inputPasswordLayout'"), R.id.layout_password, "field 'inputPasswordLayout'", TextInputLayout.class);
        // The cast result is kept only in a local. The lookup still fails binding if this id is
        // missing or is not a LinearLayout.
        LinearLayout signInPageContent = Utils.castView(Utils.findRequiredView(source, R.id.buttonContainer_authButtons, "field 'signInPageContent'"), R.id.buttonContainer_authButtons, "field 'signInPageContent'", LinearLayout.class);
        View view = Utils.findRequiredView(source, R.id.forgotPasswordButton, "field 'forgotPasswordButton' and method 'onForgotPasswordButtonClick'");
        target.forgotPasswordButton = Utils.castView(view, R.id.forgotPasswordButton, "field 'forgotPasswordButton'", Button.class);
        // The debouncing listener drops clicks that arrive while an earlier click is still being
        // handled, which keeps a double tap from opening two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                SignInActivity activity = target;
                Objects.requireNonNull(activity);
                Timber.i("Forgot password button clicked, starting forgot password activity", new Object[0]);
                // Calls the static openForgotPassword directly; no instance method named
                // onForgotPasswordButtonClick is involved.
                SignInActivity.openForgotPassword(activity);
            }
        });
        target.googleSignInButton = Utils.castView(Utils.findRequiredView(source, R.id.buttonTestFlightSignIn, "field 'googleSignInButton'"), R.id.buttonTestFlightSignIn, "field 'googleSignInButton'", Button.class);
        target.facebookSignInButton = Utils.castView(Utils.findRequiredView(source, R.id.facebook_sign_in_button, "field 'facebookSignInButton'"), R.id.facebook_sign_in_button, "field 'facebookSignInButton'", Button.class);
        target.appleSignInButton = Utils.castView(Utils.findRequiredView(source, R.id.btnSignInWithApple, "field 'appleSignInButton'"), R.id.btnSignInWithApple, "field 'appleSignInButton'", Button.class);
        target.sydneySignInButton = Utils.castView(Utils.findRequiredView(source, R.id.buttonSydneySignIn, "field 'sydneySignInButton'"), R.id.buttonSydneySignIn, "field 'sydneySignInButton'", Button.class);
        // The sign-in button is never stored in a field; it only gets this listener, which runs
        // the same method as the keyboard's Done action.
        Utils.findRequiredView(source, R.id.signInButton, "method 'onSignInButtonClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSignInButtonClick();
            }
        });
    }

    /**
     * Nothing is released, so the target's view fields and listeners stay in place.
     */
    @Override
    public void unbind() {
    }
}
