/*
 * Wires the optional third-party sign-in buttons of a ThirdPartySignInActivity layout to their
 * sign-in flows. Each button is looked up with findViewById and gets a debounced click listener
 * only if the layout contains it, so a screen may show any subset of the four. Google and Facebook
 * clicks call the activity's start methods. Apple and Sydney Health clicks do the same steps
 * inline: track an event, log, store a progress dialog in the activity's shared loadingDialog
 * field, request a sign-in with the provider, and pass the resulting Single to completeSignIn.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.amplifyframework.auth.AuthProvider;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Single;

import timber.log.Timber;

public class ThirdPartySignInActivity_ViewBinding implements Unbinder {

  public ThirdPartySignInActivity_ViewBinding(final ThirdPartySignInActivity target, View source) {
    
    // Google sign in button
    View view = source.findViewById(R.id.signInGoogle);
    // The null check, rather than findRequiredView, lets a layout leave out this button without
    // failing at bind time.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.startGoogleSignIn(true);
        }
      });
    }

    // Apple sign in button
    view = source.findViewById(R.id.signInApple);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          //- Log the apple sign in event
          //
          ActivityUtils.trackEvent("apple_sign_in", null);
          Timber.i("Apple Sign In begin", new Object[0]);

          //- Show a loading dialog
          //
          target.loadingDialog = ActivityUtils.showProgressDialog(target, R.string.loading_apple_sign_in);

          //- call the Amplify API
          //
          AuthProvider provider = AuthProvider.apple();
          // completeSignIn subscribes to this Single, so the sign-in request and the user sync run
          // from this click.
          Single<AuthSignInResult> signInResult = UserUtils.signInWithProvider(target, provider);
          target.completeSignIn(signInResult);
        }
      });
    }

    // Facebook sign in button
    view = source.findViewById(R.id.signInFacebook);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.startFacebookSignIn(true);
        }
      });
    }

    // Sydney Health sign in button
    view = source.findViewById(R.id.signInSydney);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View source) {
          //- Log the sydney health sign in event
          //
          ActivityUtils.trackEvent("syndey_health_sign_in", null);
          Timber.i("Sydney Health Sign In begin", new Object[0]);

          //- Show a loading dialog
          //
          target.loadingDialog = ActivityUtils.showProgressDialog(target, R.string.loading_sydney_sign_in);

          //- call the Amplify API
          //
          AuthProvider provider = AuthProvider.custom("sydneyHealthKeycloak");
          // A custom provider key is used here instead of one of Amplify's built-in providers;
          // otherwise the steps match the Apple branch.
          Single<AuthSignInResult> signInResult = UserUtils.signInWithProvider(target, provider);
          target.completeSignIn(signInResult);
        }
      });
    }
  }

  @Override
  public void unbind() {}
}
