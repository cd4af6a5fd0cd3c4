package com.fenmero.meadowlark2.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amplifyframework.core.Amplify;
import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.DeepLinkUtils;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.callbacks.ContentRevealRunnable;

import timber.log.Timber;

import app.rx.CustomAuthRebootDialog;
import app.rx.AutoSignInErrorConsumer;
import app.rx.AmplifyLoginResultConsumer;

/**
 * This is the entry point for when user opens the app. If an auto-login token and username are
 * stored ({@link UserUtils#getAutoLoginToken()} and {@link UserUtils#getAutoLoginUsername()}),
 * it signs in with them; otherwise it shows the sign-in buttons.
 */
public class StartUpActivity extends ThirdPartySignInActivity {
    @BindView(R.id.splashScreen)
    public ImageView splashScreen;
    @BindView(R.id.startUpBackground)
    public ImageView startUpBackground;
    @BindView(R.id.container)
    public LinearLayout container;
    @BindView(R.id.buttonContainer)
    public LinearLayout buttonContainer;
    @BindView(R.id.content)
    public FrameLayout content;
    @BindView(R.id.signInButton)
    public Button signInButton;

    public static boolean redirectedToSignIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        ButterKnife.bind(this, getWindow().getDecorView());
        // Passing 0, 0 turns off the window transition, so the screen appears without animation.
        overridePendingTransition(0, 0);
        // Hidden until the delayed reveal below.
        content.setVisibility(View.INVISIBLE);

        // Reveal the content after a short delay
        content.postDelayed(new ContentRevealRunnable(this), 225L);


        SharedPreferences pref = UserUtils.getServerPreferences();
        boolean isYearTwoApplicant = pref.getBoolean("soleraDPPSurvey_yearTwoApplicant", false);
        if (isYearTwoApplicant) {
            // Request code 10 must match the case in onActivityResult. The rest of onCreate still
            // runs underneath.
            Intent intent = new Intent(this, SoleraDppYearTwoSignup.class);
            startActivityForResult(intent, 10);
        }

        // Background images
        startUpBackground.setImageResource(R.drawable.start_up_background);
        startUpBackground.setColorFilter(ContextCompat.getColor(this, R.color.black_high_transparency));
        splashScreen.setImageDrawable(GeneralUtils.getTintedDrawable(this, R.drawable.ic_splash_screen, Color.WHITE));

        // Without stored auto-login data and with the partner installation source, open the sign-up page once
        if ((TextUtils.isEmpty(UserUtils.getAutoLoginCode()) || TextUtils.isEmpty(UserUtils.getUsername())) &&
                getString(R.string.source_anthem).equals(UserUtils.getInstallationSource())) {
            Timber.i("Redirecting to sign in page, since installation source is the partner", new Object[0]);
            // The flag is static, so the sign-up page opens at most once per process, not on every
            // onCreate.
            if (!redirectedToSignIn) {
                redirectedToSignIn = true;
                ActivityUtils.trackEvent("get_started", null);
                CreateAccountActivity.launchSignUpPage(this, false);
            }
        }

        // If an auto-login token and username are stored, sign in with them
        if (!TextUtils.isEmpty(UserUtils.getAutoLoginCode()) && !TextUtils.isEmpty(UserUtils.getUsername())) {
            ActivityUtils.trackEvent("auto_advance_to_sign_in", null);
            String username = UserUtils.getUsername();
            String autoLoginCode = UserUtils.getAutoLoginCode();
            // The dialog is kept in DeepLinkUtils.progressDialog rather than locally, so code
            // outside this method can reach it.
            DeepLinkUtils.progressDialog = ActivityUtils.showProgressDialog(this,
                    R.string.activate_account_loading_text);

            Timber.d("Amplify Login autologin with username: " + username, new Object[0]);
            // The stored token is handed to AmplifyLoginResultConsumer, not passed in this call.
            Amplify.Auth.signIn(username, null,
                    new AmplifyLoginResultConsumer(autoLoginCode, this),
                    new AutoSignInErrorConsumer(this));
        } else if (LarkApplication.instance.customAuthPending) {
            // onCreate runs on the main thread, so runOnUiThread runs this at once.
            runOnUiThread(new CustomAuthRebootDialog(this));
        } else {
            // Only show buttons if we don't need to do autologin
            signInButton.setVisibility(View.VISIBLE);
            // Also reached after the partner redirect above, unless custom auth is pending.
            findViewById(R.id.buttonSourceAnthemSignUp).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the result of the year-two sign-up: on success the main screen is opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                // Only RESULT_OK moves on to the main screen. Any other result leaves the user on
                // this screen.
                if (resultCode == RESULT_OK) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_startup_screen);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
