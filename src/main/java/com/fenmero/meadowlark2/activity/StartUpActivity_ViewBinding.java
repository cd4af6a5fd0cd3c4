package com.fenmero.meadowlark2.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.R;

/**
 * Binds the views of the start up screen, together with its sign in and create account buttons.
 */

public class StartUpActivity_ViewBinding extends ThirdPartySignInActivity_ViewBinding {

  public StartUpActivity_ViewBinding(StartUpActivity target, View source) {
    super(target, source);

    //the content FrameLayout of the window.
    target.content = Utils.castView(Utils.findRequiredView(source, android.R.id.content, "field 'content'"), android.R.id.content, "field 'content'", FrameLayout.class);

    //the LinearLayout containing the other layout objects on the screen.
    target.container = Utils.castView(Utils.findRequiredView(source, R.id.rootView, "field 'container'"), R.id.rootView, "field 'container'", LinearLayout.class);

    //the LinearLayout containing the buttons
    target.buttonContainer = Utils.castView(Utils.findRequiredView(source, R.id.buttonContainer, "field 'buttonContainer'"), R.id.buttonContainer, "field 'buttonContainer'", LinearLayout.class);

    //an ImageView which acts as the background for the Activity
    target.startUpBackground = Utils.castView(Utils.findRequiredView(source, R.id.startUpView, "field 'startUpBackground'"), R.id.startUpView, "field 'startUpBackground'", ImageView.class);

    //an ImageView representing the splash screen for the app.
    target.splashScreen = Utils.castView(Utils.findRequiredView(source, R.id.splashScreen, "field 'splashScreen'"), R.id.splashScreen, "field 'splashScreen'", ImageView.class);

    //the button on the screen which opens the SignInActivity
    View view = Utils.findRequiredView(source, R.id.signIn, "field 'signInButton' and method 'onLarkSignInButtonClick'");
    target.signInButton = Utils.castView(view, R.id.signIn, "field 'signInButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startActivityForResult(new Intent(target, SignInActivity.class), 10);
      }
    });

    //the button which starts the create account flow
    view = Utils.findRequiredView(source, R.id.createAccountButton, "field 'createAccountButton' and method 'onCreateAccountButtonClick'");
    Utils.castView(view, R.id.createAccountButton, "field 'createAccountButton'", TextView.class);
    (view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        com.fenmero.meadowlark2.utility.ActivityUtils.trackEvent("get_started", null);
        CreateAccountActivity.launchSignUpPage(target, false);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
