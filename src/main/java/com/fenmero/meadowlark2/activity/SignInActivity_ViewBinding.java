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

import com.google.android.libraries.places.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import timber.log.Timber;

/**
 * Looks up each bound view in the view passed to ButterKnife.bind and attaches the click
 * listeners. The superclass binding runs first.
 */
public class SignInActivity_ViewBinding extends ThirdPartySignInActivity_ViewBinding {
    public SignInActivity_ViewBinding(SignInActivity target, View source) {
        super(target, source);
        target.root = Utils.a(Utils.b(source, R.id.content, "field 'root'"), R.id.content, "field 'root'", CoordinatorLayout.class);
        target.toolbar = Utils.a(Utils.b(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.passwordRulesText = Utils.a(Utils.b(source, R.id.passwordRulesText, "field 'passwordRulesText'"), R.id.passwordRulesText, "field 'passwordRulesText'", TextView.class);
        target.inputEmail = Utils.a(Utils.b(source, R.id.email, "field 'inputEmail'"), R.id.email, "field 'inputEmail'", EditText.class);
        target.inputPassword = Utils.a(Utils.b(source, R.id.password, "field 'inputPassword'"), R.id.password, "field 'inputPassword'", EditText.class);
        target.inputPasswordLayout = Utils.a(Utils.b(source, R.id.layout_password, "field 'inputPasswordLayout'"), R.id.layout_password, "field 'inputPasswordLayout'", TextInputLayout.class);
        LinearLayout signInPageContent = Utils.a(Utils.b(source, R.id.buttonContainer_authButtons, "field 'signInPageContent'"), R.id.buttonContainer_authButtons, "field 'signInPageContent'", LinearLayout.class);
        // One lookup serves both the field and the click listener, so the lookup message names
        // both.
        View view = Utils.b(source, R.id.forgotPasswordButton, "field 'forgotPasswordButton' and method 'onForgotPasswordButtonClick'");
        target.forgotPasswordButton = Utils.a(view, R.id.forgotPasswordButton, "field 'forgotPasswordButton'", Button.class);
        // This path opens Forgot Password directly and leaves attemptCount untouched.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                SignInActivity activity = target;
                Objects.requireNonNull(activity);
                Timber.d.h("Forgot password button clicked, starting forgot password activity", new Object[0]);
                SignInActivity.openForgotPassword(activity);
            }
        });
        target.googleSignInButton = Utils.a(Utils.b(source, R.id.buttonTestFlightSignIn, "field 'googleSignInButton'"), R.id.buttonTestFlightSignIn, "field 'googleSignInButton'", Button.class);
        target.facebookSignInButton = Utils.a(Utils.b(source, R.id.facebook_sign_in_button, "field 'facebookSignInButton'"), R.id.facebook_sign_in_button, "field 'facebookSignInButton'", Button.class);
        target.appleSignInButton = Utils.a(Utils.b(source, R.id.btnSignInWithApple, "field 'appleSignInButton'"), R.id.btnSignInWithApple, "field 'appleSignInButton'", Button.class);
        target.sydneySignInButton = Utils.a(Utils.b(source, R.id.buttonSydneySignIn, "field 'sydneySignInButton'"), R.id.buttonSydneySignIn, "field 'sydneySignInButton'", Button.class);
        // The sign-in button has no field and is only wired here. onSignInButtonClick is also
        // reached from the keyboard's Done action.
        Utils.b(source, R.id.signInButton, "method 'onSignInButtonClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSignInButtonClick();
            }
        });
    }
}
