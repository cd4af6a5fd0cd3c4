/*
 * Wires ChangeEmailActivity's view fields and its submit click handler by looking up each view by
 * id in the given source view. findRequiredView fails if a view is missing and castView checks the
 * type, so the layout must contain every id used here. The click goes through
 * DebouncingOnClickListener, which ignores rapid repeat clicks; this sits on top of the activity's
 * own spinner check.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.google.android.material.textfield.TextInputLayout;

public class ChangeEmailActivity_ViewBinding implements Unbinder {
    /**
     * All fields are assigned before the click listener is set, so onChangeEmailButtonClick can
     * rely on inputEmail, inputPasswordField and loadingSpinner being bound.
     */
    public ChangeEmailActivity_ViewBinding(final ChangeEmailActivity target, View source) {
        target.root = Utils.castView(Utils.findRequiredView(source, R.id.content, "field 'root'"), R.id.content, "field 'root'", CoordinatorLayout.class);
        target.toolbar = Utils.castView(Utils.findRequiredView(source, 2131297322, "field 'toolbar'"), 2131297322, "field 'toolbar'", Toolbar.class);
        target.inputEmail = Utils.castView(Utils.findRequiredView(source, 2131296725, "field 'inputEmail'"), 2131296725, "field 'inputEmail'", EditText.class);
        target.inputPasswordField = Utils.castView(Utils.findRequiredView(source, 2131296731, "field 'inputPasswordField'"), 2131296731, "field 'inputPasswordField'", EditText.class);
        target.inputPassword = Utils.castView(Utils.findRequiredView(source, 2131296851, "field 'inputPassword'"), 2131296851, "field 'inputPassword'", TextInputLayout.class);
        target.loadingSpinner = Utils.castView(Utils.findRequiredView(source, 2131296914, "field 'loadingSpinner'"), 2131296914, "field 'loadingSpinner'", ProgressBar.class);
        // The view under this id has no field on the activity; only its click is bound.
        Utils.findRequiredView(source, 2131296424, "method 'onChangeEmailButtonClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeEmailButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
