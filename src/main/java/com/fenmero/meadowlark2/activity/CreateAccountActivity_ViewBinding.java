/*
 * Binds CreateAccountActivity's views, string resources and click handlers, after the superclass
 * binding has handled ThirdPartySignInActivity's part. The four legal links open URLs through
 * GeneralUtils.openUrlChecked; each is tagged with its own name and the shared "accountSignup"
 * source. The two third-party buttons start sign-in with false, and the create button calls
 * onCreateButtonClick. The string fields are only filled at the end of the constructor; this works
 * because the listeners read them when clicked, not when they are set.
 */
package com.fenmero.meadowlark2.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

public class CreateAccountActivity_ViewBinding extends ThirdPartySignInActivity_ViewBinding {
    public CreateAccountActivity_ViewBinding(final CreateAccountActivity target, View source) {
        // The superclass constructor binds the inherited part first; this class then binds only
        // its own fields and handlers.
        super(target, source);
        target.root = Utils.castView(Utils.findRequiredView(source, R.id.content, "field 'root'"), R.id.content, "field 'root'", CoordinatorLayout.class);
        target.toolbar = Utils.castView(Utils.findRequiredView(source, 2131297322, "field 'toolbar'"), 2131297322, "field 'toolbar'", Toolbar.class);
        target.inputEmail = Utils.castView(Utils.findRequiredView(source, 2131296725, "field 'inputEmail'"), 2131296725, "field 'inputEmail'", EditText.class);
        target.inputPassword = Utils.castView(Utils.findRequiredView(source, 2131296731, "field 'inputPassword'"), 2131296731, "field 'inputPassword'", EditText.class);
        target.loadingSpinner = Utils.castView(Utils.findRequiredView(source, 2131296914, "field 'loadingSpinner'"), 2131296914, "field 'loadingSpinner'", ProgressBar.class);
        // Several ids serve both a field and a click handler, so the view found here is reused
        // when the listener is set.
        View view = Utils.findRequiredView(source, 2131297062, "field 'partnerTermsTextView' and method 'onPartnerTermsAndConditionsClick'");
        target.partnerTermsTextView = Utils.castView(view, 2131297062, "field 'partnerTermsTextView'", LarkTextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Uses the partner's terms URL when a partner exists, and a fixed default
                // otherwise. The partner is looked up on each click, so a partner set after
                // binding is picked up.
                GeneralUtils.openUrlChecked(target, "partner_terms_and_conditions",
                        UserUtils.getPartner() != null ? UserUtils.getPartner().getTermsUrl() : "http://partner.example/terms-of-use",
                        "accountSignup");
            }
        });
        view = Utils.findRequiredView(source, 2131297274, "field 'termsAndConditionsTextView' and method 'onTermsAndConditionsClick'");
        target.termsAndConditionsTextView = Utils.castView(view, 2131297274, "field 'termsAndConditionsTextView'", LarkTextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target.termsAndConditions is read at click time; during construction it is still
                // unset until the resource assignments at the end.
                GeneralUtils.openUrlChecked(target, "terms_and_conditions", target.termsAndConditions, "accountSignup");
            }
        });
        view = Utils.findRequiredView(source, 2131297098, "field 'privacyPolicyTextView' and method 'onPrivacyPolicyClick'");
        target.privacyPolicyTextView = Utils.castView(view, 2131297098, "field 'privacyPolicyTextView'", LarkTextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                GeneralUtils.openUrlChecked(target, "privacy_policy", target.privacyPolicy, "accountSignup");
            }
        });
        view = Utils.findRequiredView(source, 2131297275, "field 'termsOfServiceTextView' and method 'onTermsOfServiceClick'");
        target.termsOfServiceTextView = Utils.castView(view, 2131297275, "field 'termsOfServiceTextView'", LarkTextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                GeneralUtils.openUrlChecked(target, "tos", target.termsOfService, "accountSignup");
            }
        });
        view = Utils.findRequiredView(source, 2131296420, "method 'onFacebookSignUpButtonClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Both third-party buttons pass false to their sign-in starter.
                target.startFacebookSignIn(false);
            }
        });
        view = Utils.findRequiredView(source, 2131296423, "method 'onGoogleSignUpButtonClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startGoogleSignIn(false);
            }
        });
        // Debouncing here adds to onCreateButtonClick's spinner check against double submits.
        view = Utils.findRequiredView(source, 2131296417, "method 'onCreateButtonClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCreateButtonClick();
            }
        });
        Context context = source.getContext();
        Resources res = context.getResources();
        // These assignments read the same three resources that the activity's @BindString fields
        // name, through the source view's context.
        target.privacyPolicy = res.getString(com.fenmero.meadowlark2.R.string.privacy_policy);
        target.termsOfService = res.getString(com.fenmero.meadowlark2.R.string.terms_of_service);
        target.termsAndConditions = res.getString(com.fenmero.meadowlark2.R.string.terms_and_conditions_url);
    }

    @Override
    public void unbind() {
    }
}
