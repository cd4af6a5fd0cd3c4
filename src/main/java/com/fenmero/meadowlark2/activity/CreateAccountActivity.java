/*
 * Handles email and password sign-up, and as soon as it is created it also opens an external
 * sign-up web page. onCreateButtonClick checks the password length and the email format, stores
 * the email as the login, then creates the account and runs it through UserSyncTransformer, with
 * CreateAccountErrorConsumer seeing each outcome. launchSignUpPage builds the sign-up URL from a
 * feature flag plus the parameters from buildQueryParams, and starts it as a VIEW intent whose
 * result goes to the web sign-in handlers. A request only starts while the spinner is GONE.
 */
package com.fenmero.meadowlark2.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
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
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.internal.functions.Functions;

import app.callbacks.CreateAccountErrorConsumer;
import app.callbacks.WebSignInErrorHandler;
import app.callbacks.WebSignInSuccessHandler;
import app.callbacks.ErrorLogConsumer;

import rx_activity_result2.Request;
import rx_activity_result2.RxActivityResult;

import timber.log.Timber;

import app.rx.UserSyncTransformer;

public class CreateAccountActivity extends ThirdPartySignInActivity implements TextView.OnEditorActionListener {
	public static final int DEFAULT_CODE = 0;

	@BindView(R.id.content) public CoordinatorLayout root;
	@BindView(2131297322) public Toolbar toolbar;
	@BindView(2131296725) public EditText inputEmail;
	@BindView(2131296731) public EditText inputPassword;
	@BindView(2131296914) public ProgressBar loadingSpinner;
	@BindView(2131297062) public LarkTextView partnerTermsTextView;
	@BindView(2131297274) public LarkTextView termsAndConditionsTextView;
	@BindView(2131297098) public LarkTextView privacyPolicyTextView;
	@BindView(2131297275) public LarkTextView termsOfServiceTextView;

	/**
	 * Bound string resources. The binding class opens them as the URLs for the privacy policy and
	 * terms links.
	 */
	@BindString(R.string.privacy_policy) public String privacyPolicy;
	@BindString(R.string.terms_of_service) public String termsOfService;
	@BindString(R.string.terms_and_conditions_url) public String termsAndConditions;

	@Override public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_account);
		ButterKnife.bind(this, getWindow().getDecorView());

		inputPassword.setOnEditorActionListener(this);
		// Runs on every creation, including recreation after a configuration change, because it is
		// not gated on savedInstanceState. The true argument marks the flow as enrolling for the
		// web sign-in handlers.
		launchSignUpPage(this, true);

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// The partner terms link stays visible only when a partner exists and that partner asks
		// for terms to be shown on sign-up by default.
		if (UserUtils.getPartner() == null || !UserUtils.getPartner().getShowTermsOnSignupByDefault()) {
			partnerTermsTextView.setVisibility(View.GONE);
		}
	}

	@Override public boolean onEditorAction(TextView inputText, int i, KeyEvent keyEvent) {
		if (i == EditorInfo.IME_ACTION_DONE) {
			onCreateButtonClick();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The password is checked before the email, so when both are invalid only the password error
	 * shows. The 8 is both the minimum length and the number formatted into the message; for
	 * example, a 7-character password is rejected.
	 */
	@OnClick public void onCreateButtonClick() {
		String password = inputPassword.getText().toString();
		if (password.length() < 8) {
			Snackbar.make(root, root.getContext().getString(R.string.error_invalid_password, 8), Snackbar.LENGTH_LONG).show();
		} else {
			String email = inputEmail.getText().toString();
			if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
				ActivityUtils.showMessage(root, R.string.error_invalid_email);
			} else if (loadingSpinner.getVisibility() == View.GONE) {
				loadingSpinner.setVisibility(View.VISIBLE);

				ActivityUtils.trackEvent("create_account", null);

				// The login email is stored before the request, so it stays saved even if account
				// creation then fails.
				UserUtils.setEmailLogin(email);
				// doOnEvent lets CreateAccountErrorConsumer see both success and error, and errors
				// are then also logged by ErrorLogConsumer. The success value itself is discarded.
				ServerInterface.createAccount(email, password)
					.compose(new UserSyncTransformer(false, LarkApplication.instance))
					.doOnEvent(new CreateAccountErrorConsumer(this))
					.subscribe(Functions.emptyConsumer(), ErrorLogConsumer.INSTANCE);
			}
		}
	}

	@Override public CharSequence onCreateDescription() {
		return getString(R.string.analytics_create_account_screen);
	}

	/**
	 * Example for a partner install with base "B/" and extension "join": the trailing slash is
	 * trimmed and one slash is added, giving "B/join", and then "&" and the query parameters are
	 * appended.
	 */
	public static void launchSignUpPage(final Activity activity, boolean isEnrolling) {
		Intent signupIntent = new Intent(Intent.ACTION_VIEW);
		String signupUrlString = UserUtils.getFlagValue("endpointEnroll");

		// A partner install is detected by comparing a string resource with the recorded
		// installation source.
		boolean isPartnerSource = activity.getString(R.string.source_anthem).equals(UserUtils.getInstallationSource());
		if (isPartnerSource) {
			Timber.i("Loading custom Northbridge wellness signup page");
			final String signUpExtension = activity.getString(R.string.anthem_special_sign_up_link_extension);
			// Append the extension to the base URL, joined by exactly one slash
			if (signupUrlString != null && !signupUrlString.equals("") && signUpExtension != null && !signUpExtension.equals("")) {
				if (signupUrlString.endsWith("/")) {
					signupUrlString = signupUrlString.substring(0, signupUrlString.length() - 1);
				}
				signupUrlString += signUpExtension.startsWith("/") ? signUpExtension : "/" + signUpExtension;
			}
			// Partner pages get the parameters after '&' and other pages after '?'. The partner
			// branch appends '&' even when the extension step was skipped.
			signupUrlString += "&" + CreateAccountActivity.buildQueryParams();
		} else {
			signupUrlString += "?" + buildQueryParams();
		}

		signupIntent.setData(Uri.parse(signupUrlString));

		// The page is started through RxActivityResult so that its result comes back as a stream.
		// Errors reach WebSignInErrorHandler first and are then logged by ErrorLogConsumer.
		new RxActivityResult.Builder<>(activity).startIntent(signupIntent)
			.doOnError(new WebSignInErrorHandler(isEnrolling, activity))
			.subscribe(new WebSignInSuccessHandler(activity, isEnrolling),
				ErrorLogConsumer.INSTANCE,	Functions.EMPTY_ACTION, Functions.emptyConsumer());
	}

	/**
	 * Example on API level 30: "os=android&osVersion=30&isWebView=true&appVersion=" followed by
	 * the fixed app version string.
	 */
	public static String buildQueryParams() {
		String queryParams = "os=android&osVersion=" + Build.VERSION.SDK_INT;
		queryParams += "&isWebView=true";
		queryParams += "&appVersion=" + "4.18.0";
		return queryParams;
	}

	/**
	 * Every menu item, including the Up button, just finishes the activity.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem menuItem) {
		finish();
		return true;
	}
}
