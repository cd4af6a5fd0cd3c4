/*
 * Binds the year-two sign-up screen. Four required views are assigned to the activity, five views
 * get debounced click listeners, and three strings are read from resources into the activity's
 * fields. The three link listeners open a URL through GeneralUtils.openUrlChecked with a tag and
 * "appSettings". The sign-up listener calls onCreateButtonClick. unbind is empty.
 */
package com.fenmero.meadowlark2.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import java.util.Objects;

public class SoleraDppYearTwoSignup_ViewBinding implements Unbinder {
    public SoleraDppYearTwoSignup_ViewBinding(SoleraDppYearTwoSignup target, View source) {
        target.root = Utils.castView(Utils.findRequiredView(source, R.id.content, "field 'root'"), R.id.content, "field 'root'", CoordinatorLayout.class);
        target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.inputPassword = Utils.castView(Utils.findRequiredView(source, R.id.password, "field 'inputPassword'"), R.id.password, "field 'inputPassword'", EditText.class);
        target.loadingSpinner = Utils.castView(Utils.findRequiredView(source, R.id.loading, "field 'loadingSpinner'"), R.id.loading, "field 'loadingSpinner'", ProgressBar.class);
        // The link listeners read the target's string fields only at click time. Those fields are
        // assigned at the end of this constructor, and a click can only come after it returns.
        Utils.findRequiredView(source, R.id.privacy_policy, "method 'onPrivacyPolicyClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                GeneralUtils.openUrlChecked(target, "privacy_policy", target.privacyPolicy, "appSettings");
            }
        });
        Utils.findRequiredView(source, R.id.terms_of_service, "method 'onTermsOfServiceClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                GeneralUtils.openUrlChecked(target, "tos", target.termsOfService, "appSettings");
            }
        });
        Utils.findRequiredView(source, R.id.terms_and_conditions, "method 'onTermsAndConditionsClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                GeneralUtils.openUrlChecked(target, "terms_and_conditions", target.termsAndConditions, "appSettings");
            }
        });
        Utils.findRequiredView(source, R.id.partner_terms_and_conditions, "method 'onPartnerTermsAndConditionsClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The null check runs on every click; the target is captured from the constructor.
                SoleraDppYearTwoSignup signup = target;
                Objects.requireNonNull(signup);
                // The partner URL is a hard-coded literal, not a resource, unlike the other three
                // links.
                GeneralUtils.openUrlChecked(signup, "partner_terms_and_conditions", "http://partner.example/terms-of-use", "appSettings");
            }
        });
        Utils.findRequiredView(source, R.id.signUp, "method 'onCreateButtonClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCreateButtonClick();
            }
        });
        // The strings come from the source view's context, so they follow that context's locale
        // and configuration.
        Resources resources = source.getContext().getResources();
        target.privacyPolicy = resources.getString(com.fenmero.meadowlark2.R.string.privacy_policy);
        target.termsOfService = resources.getString(com.fenmero.meadowlark2.R.string.terms_of_service);
        target.termsAndConditions = resources.getString(com.fenmero.meadowlark2.R.string.terms_and_conditions_url);
    }

    /**
     * Nothing is released; the activity's fields and listeners stay as assigned.
     */
    @Override
    public void unbind() {}
}
