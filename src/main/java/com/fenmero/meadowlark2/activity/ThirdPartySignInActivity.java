package com.fenmero.meadowlark2.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.amplifyframework.auth.AuthProvider;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.core.Amplify;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Secrets;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Single;

import app.callbacks.AuthResultToSingleFunction;
import app.callbacks.ThirdPartySignInResultHandler;

import timber.log.Timber;

import app.rx.UserSyncTransformer;

/**
 * used in the sign-in and sign-up process for the app.
 * Lets the user sign in with Google, Facebook, Apple or Sydney Health.
 */

public class ThirdPartySignInActivity extends MeadowlarkActivity implements
    FacebookCallback {

  public static final int noResultCode = 0;
  public AlertDialog loadingDialog;
  
  /**
   * will define callback functions to handle the different types of sign-in
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    //-------------------------------------------------------------------------------------------
    //-----------------                       FACEBOOK                  -------------------------
    //-------------------------------------------------------------------------------------------

    LoginManager.getInstance().registerCallback(new CallbackManagerImpl(), this);

    //-------------------------------------------------------------------------------------------
    //-----------------                        GOOGLE                   -------------------------
    //-------------------------------------------------------------------------------------------

    // Configure sign-in with the server client id.
    GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
    builder.requestId();
    builder.requestEmail();
    String clientId = Secrets.getSecretValue("GoogleClientId");
    builder.requestIdToken(clientId);
    builder.requestProfile();
    GoogleSignInOptions gso = builder.build();

    // Build a GoogleSignInClient with the options specified by gso.
    GoogleSignIn.getClient(this, gso);
  }

  /**
   * describes this screen for analytics
   */
  @Override
  public CharSequence onCreateDescription() {
    return getString(R.string.analytics_third_party_sign_in_screen);
  }

  /**
   * Launches a Loading Dialog Box over the current UI.
   * Invokes the Amplify Library to launch the Google SignIn Workflow
   */
  public void startGoogleSignIn(boolean create) {

    //- Log the google sign in event
    //
    ActivityUtils.trackEvent("google_sign_in", null);
    Timber.i("Google Sign In begin", new Object[0]);

    //- Show a loading dialog
    //
    loadingDialog = ActivityUtils.showProgressDialog(this, R.string.loading_google_sign_in);

    //- call the Amplify API
    //
    AuthProvider provider = AuthProvider.google();
    Single<AuthSignInResult> signInResult = UserUtils.signInWithProvider(this, provider);
    completeSignIn(signInResult);
  }

  /**
   * Launches a Loading Dialog Box over the current UI.
   * Invokes the Amplify Library to launch the Facebook SignIn Workflow
   */
  public void startFacebookSignIn(boolean create) {

    //- Log the facebook sign in event
    //
    ActivityUtils.trackEvent("facebook_sign_in", null);
    Timber.i("Facebook Sign In begin", new Object[0]);

    //- Show a loading dialog
    //
    loadingDialog = ActivityUtils.showProgressDialog(this, R.string.loading_facebook_sign_in);

    //- call the Amplify API
    //
    AuthProvider provider = AuthProvider.facebook();
    Single<AuthSignInResult> signInResult = UserUtils.signInWithProvider(this, provider);
    completeSignIn(signInResult);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);

    // result of the Amplify web UI sign in
    if (requestCode == 49281) {
      Amplify.Auth.handleWebUISignInResponse(data);
    }
  }

  /*---------------------------------------------------------------------------*/
  /*
  /*                Amplify and RX Callback Handling
  /*---------------------------------------------------------------------------*/
  /*---------------------------------------------------------------------------*/

  /**
   * chains together the handling of a sign-in result
   */
  public final void completeSignIn(Single<AuthSignInResult> userCreationResult) {
    userCreationResult
        .flatMap(AuthResultToSingleFunction.INSTANCE)
        .compose(new UserSyncTransformer(false, LarkApplication.instance))
        .doOnEvent(new ThirdPartySignInResultHandler(this))
        .subscribe();
  }
  
  @Override
  public void onCancel() {
  }

  @Override
  public void onError(FacebookException exception) {
  }

  @Override
  public void onSuccess(Object result) {
  }


  /*---------------------------------------------------------------------------*/
  /*
  /*                Cross Platform Callback Handling
  /*---------------------------------------------------------------------------*/
  /*---------------------------------------------------------------------------*/

  @Override
  public void onNewIntent(Intent intent) {
    setIntent(intent);
    recreate();
  }

}
