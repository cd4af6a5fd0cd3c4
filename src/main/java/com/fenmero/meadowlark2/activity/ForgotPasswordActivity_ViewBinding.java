/*
 * Binds the views of ForgotPasswordActivity and connects its two submit buttons to the matching
 * handlers. Each lookup uses findRequiredView, which throws if the id is not in the layout, and
 * castView, which throws if the view has another type. The quoted string names the field or method
 * in that error message. ButterKnife.bind in the activity creates this binding with the window's
 * decor view as root.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;

/**
 * Binds the forgot-password views and wires both submit buttons. Plain R is the app's R; the
 * other app ids are written fully qualified.
 */
public class ForgotPasswordActivity_ViewBinding implements Unbinder {
    /**
     * Nothing is cleared, so the activity keeps its view references and both buttons keep their
     * listeners.
     */
    @Override
    public void unbind() {
    }

    /**
     * Must run after setContentView, since every view is looked up under root.
     */
    public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity activity, View root) {
        // The "content" id is resolved through the plain R import, unlike every other id in this
        // binding.
        CoordinatorLayout rootLayout = Utils.castView(Utils.findRequiredView(root, R.id.content, "field 'root'"), R.id.content, "field 'root'", CoordinatorLayout.class);
        activity.toolbar = Utils.castView(Utils.findRequiredView(root, com.fenmero.meadowlark2.R.id.toolbar, "field 'toolbar'"), com.fenmero.meadowlark2.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        activity.inputEmail = Utils.castView(Utils.findRequiredView(root, com.fenmero.meadowlark2.R.id.input_email, "field 'inputEmail'"), com.fenmero.meadowlark2.R.id.input_email, "field 'inputEmail'", EditText.class);
        activity.directionsPartTwo = Utils.castView(Utils.findRequiredView(root, com.fenmero.meadowlark2.R.id.directions_part_two, "field 'directionsPartTwo'"), com.fenmero.meadowlark2.R.id.directions_part_two, "field 'directionsPartTwo'", TextView.class);
        activity.resetPasswordElementsPartOne = Utils.castView(Utils.findRequiredView(root, com.fenmero.meadowlark2.R.id.reset_password_elements_part_one, "field 'resetPasswordElementsPartOne'"), com.fenmero.meadowlark2.R.id.reset_password_elements_part_one, "field 'resetPasswordElementsPartOne'", LinearLayout.class);
        activity.resetPasswordElementsPartTwo = Utils.castView(Utils.findRequiredView(root, com.fenmero.meadowlark2.R.id.reset_password_elements_part_two, "field 'resetPasswordElementsPartTwo'"), com.fenmero.meadowlark2.R.id.reset_password_elements_part_two, "field 'resetPasswordElementsPartTwo'", LinearLayout.class);
        activity.inputPassword = Utils.castView(Utils.findRequiredView(root, com.fenmero.meadowlark2.R.id.input_password, "field 'inputPassword'"), com.fenmero.meadowlark2.R.id.input_password, "field 'inputPassword'", EditText.class);
        activity.inputCode = Utils.castView(Utils.findRequiredView(root, com.fenmero.meadowlark2.R.id.input_code, "field 'inputCode'"), com.fenmero.meadowlark2.R.id.input_code, "field 'inputCode'", EditText.class);
        // Debounced so that repeated taps before the first is handled do not start several reset
        // requests.
        Utils.findRequiredView(root, com.fenmero.meadowlark2.R.id.reset_password_submit_email, "method 'onForgotPasswordFlowPartOneClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onForgotPasswordFlowPartOneClick();
            }
        });
        // Second-step button; the activity's handler reads the code and password fields at the
        // moment of the click.
        Utils.findRequiredView(root, com.fenmero.meadowlark2.R.id.reset_password_submit_code, "method 'onForgotPasswordFlowPartTwoClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onForgotPasswordFlowPartTwoClick();
            }
        });
    }
}
