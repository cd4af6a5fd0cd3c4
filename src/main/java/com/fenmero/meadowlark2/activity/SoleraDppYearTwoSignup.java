/*
 * Account-creation screen that asks only for a password and makes up the email itself. onCreate
 * builds a random address once. The sign-up button, or the keyboard's Done, checks the password
 * length, shows the spinner, stores the email and sends ServerInterface.createAccount through the
 * user-sync transformer. The spinner's visibility doubles as an in-flight flag: a request starts
 * only while the spinner is GONE. SignUpResultConsumer sees the result either way.
 */
package com.fenmero.meadowlark2.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.snackbar.Snackbar;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.AccessResponse;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;

import java.util.Random;

import app.callbacks.SignUpResultConsumer;
import app.callbacks.ErrorLogConsumer;

import app.rx.UserSyncTransformer;

public class SoleraDppYearTwoSignup extends MeadowlarkActivity implements TextView.OnEditorActionListener {

    @BindView(R.id.content) public CoordinatorLayout root;
    @BindView(R.id.toolbar) public Toolbar toolbar;

    @BindView(R.id.password) public EditText inputPassword;
    @BindView(R.id.loading) public ProgressBar loadingSpinner;

    @BindString(R.string.privacy_policy) public String privacyPolicy;
    @BindString(R.string.terms_of_service) public String termsOfService;
    @BindString(R.string.terms_and_conditions_url) public String termsAndConditions;

    /**
     * Set once per onCreate and reused for every attempt made in that instance.
     */
    public String accountEmail;

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_solera_dpp_year_two_signup);
        ButterKnife.bind(this, getWindow().getDecorView());

        inputPassword.setOnEditorActionListener(this);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Up navigation is turned off, so this screen offers no toolbar way back.
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // Assign a random email address.
        StringBuilder randomPart = new StringBuilder();
        Random random = new Random();
        // Appends until exactly seven characters exist. nextFloat is below 1, so the index runs
        // from 0 to 35 and always fits the 36-character string; for example, 0.5 times 36 gives
        // index 18.
        while (randomPart.length() < 7) {
            randomPart.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt((int) (random.nextFloat() * 36)));
        }
        // The address is the prefix plus seven random characters plus the fixed domain. Recreating
        // the activity, for example on rotation, makes a new address.
        accountEmail = "dppyear2_" + randomPart.toString() + "@company.example";
    }

    @Override public CharSequence onCreateDescription() {
        return getString(R.string.analytics_solera_year_two_screen);
    }

    @Override public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
        // Only IME Done submits; any other action returns false and is left to the framework.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onCreateButtonClick();
            return true;
        }
        return false;
    }

    @OnClick(R.id.signUp) public void onCreateButtonClick() {
        final String password = inputPassword.getText().toString();

        // Basic password correctness check
        if (password.length() < 8) {
            // Under eight characters, for example seven, only shows the snackbar. The minimum 8 is
            // also passed as the message's format argument.
            Snackbar.make(root, root.getContext().getString(R.string.error_invalid_password, 8),
                    Snackbar.LENGTH_LONG).show();
        } else if (loadingSpinner.getVisibility() == View.GONE) {
            // Nothing in this class sets the spinner back to GONE. Further taps are ignored until
            // other code hides it.
            loadingSpinner.setVisibility(View.VISIBLE);
            com.fenmero.meadowlark2.utility.ActivityUtils.trackEvent("create_account", null);

            // Save the email
            UserUtils.setEmailLogin(accountEmail);
            // The email is saved before the request is built, so it is stored even if account
            // creation fails.
            final Single<AccessResponse> request = ServerInterface.createAccount(accountEmail, password);
            // Same pipeline shape as sign-in: doOnEvent passes success or error to
            // SignUpResultConsumer, the empty consumer drops the value, and ErrorLogConsumer logs
            // errors.
            request.compose(new UserSyncTransformer(false, LarkApplication.instance))
                    .doOnEvent(new SignUpResultConsumer(this))
                    .subscribe(Functions.emptyConsumer(), ErrorLogConsumer.INSTANCE);
        }
    }
}
