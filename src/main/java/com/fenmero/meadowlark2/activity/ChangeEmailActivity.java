/*
 * Lets a signed-in user change the email address on the account. onCreate binds the views, hides
 * the password field when the user has a Google or Facebook identity, and prefills the email
 * field. Pressing Done on the password field and clicking the bound button both run
 * onChangeEmailButtonClick. That method validates the address, then sends the change request off
 * the main thread and passes the result to ChangeEmailAccessHandler or to handleChangeEmailError.
 * The loading spinner also acts as an in-flight flag: a request only starts while it is GONE, and
 * the error path sets it back to GONE.
 */
package com.fenmero.meadowlark2.activity;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.textfield.TextInputLayout;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.ErrorResponse;
import com.fenmero.meadowlark2.model.requests.ChangeEmailRequest;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.callbacks.ChangeEmailAccessHandler;

import retrofit2.HttpException;

import timber.log.Timber;

import app.http.TokenSaver;

public class ChangeEmailActivity extends MeadowlarkActivity implements TextView.OnEditorActionListener {
  @BindView(R.id.content) public CoordinatorLayout root;
  @BindView(2131297322) public Toolbar toolbar;
  @BindView(2131296725) public EditText inputEmail;
  @BindView(2131296731) public EditText inputPasswordField;
  @BindView(2131296851) public TextInputLayout inputPassword;
  @BindView(2131296914) public ProgressBar loadingSpinner;

  /**
   * True when the account has a Google or Facebook identity. In that case no password is asked
   * for, and null is sent in its place.
   */
  public boolean isPasswordHidden;

  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_change_email);
    ButterKnife.bind(this, getWindow().getDecorView());

    isPasswordHidden = UserUtils.hasGoogleId() || UserUtils.hasFacebookId();
    // The editor listener is only attached when the password field is shown, so Done can only
    // submit from a visible field.
    if (!isPasswordHidden) {
      inputPasswordField.setOnEditorActionListener(this);
    } else {
      inputPassword.setVisibility(View.GONE);
    }

    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    toolbar.setNavigationIcon(R.drawable.ic_close_dark);

    inputEmail.setText(UserUtils.getEmailLogin());
  }

  @Override public CharSequence onCreateDescription() {
    return getString(R.string.analytics_change_email_screen);
  }

  /**
   * Only IME_ACTION_DONE submits. Returning false for any other action lets the keyboard handle it
   * as usual.
   */
  @Override public boolean onEditorAction(TextView inputText, int i, KeyEvent keyEvent) {
    if (i == EditorInfo.IME_ACTION_DONE) {
      onChangeEmailButtonClick();
      return true;
    } else {
      return false;
    }
  }

  /**
   * The checks run in order: bad format, then the same address as now, then whether a request is
   * already running. For example, a second tap while the spinner is VISIBLE passes the first two
   * checks and then does nothing.
   */
  @OnClick public void onChangeEmailButtonClick() {
    String password = isPasswordHidden ? null : inputPasswordField.getText().toString();
    String newEmail = inputEmail.getText().toString();
    if (!Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
      ActivityUtils.showMessage(root, R.string.error_invalid_email);
    } else if (UserUtils.getUserEmail().equals(newEmail)){
      ActivityUtils.showMessage(root, R.string.error_same_email);
    } else if (loadingSpinner.getVisibility() == View.GONE) {
      loadingSpinner.setVisibility(View.VISIBLE);

      ActivityUtils.trackEvent("change_email", null);

      // doOnSuccess hands the response to TokenSaver before the handler sees it. The network call
      // runs on the io scheduler, and both callbacks run on the main thread, where they can touch
      // views.
      ServerInterface.getServerInterface()
        .changeEmail(new ChangeEmailRequest(newEmail, password, UserUtils.getDirtyPreferenceValues()))
        .doOnSuccess(TokenSaver.INSTANCE)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ChangeEmailAccessHandler(this, newEmail), this::handleChangeEmailError);
    }
  }

  /**
   * Tries to read the server's error body as an ErrorResponse and show its first message. Any
   * failure on the way, such as an error that is not an HttpException or a body that cannot be
   * parsed, shows the generic change-email message instead.
   */
  public final void handleChangeEmailError(final Throwable error) {
    Timber.d(error);
    try {
      String errorResponseBody = ((HttpException) error).response().errorBody().string();
      ErrorResponse errorResponse = ServerInterface.getObjectMapper().readValue(errorResponseBody, ErrorResponse.class);
      ActivityUtils.showMessage(root, errorResponse.getFirstErrorMessage());
    } catch (final Exception e) {
      ActivityUtils.showMessage(root, R.string.error_change_email);
    }
    // Hiding the spinner allows a new submit, because onChangeEmailButtonClick only starts a
    // request while the spinner is GONE.
    loadingSpinner.setVisibility(View.GONE);
  }

  /**
   * Every menu item, including the toolbar's close icon, just finishes the activity.
   */
  @Override public boolean onOptionsItemSelected(MenuItem menuItem) {
    finish();
    return true;
  }
}
