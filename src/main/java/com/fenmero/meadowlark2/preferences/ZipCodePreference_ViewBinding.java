/*
 * Binds the EditText with id zip_code_input to the input field of ZipCodePreference.
 * findRequiredView fails if the layout lacks it, and unbind does nothing.
 */
package com.fenmero.meadowlark2.preferences;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;

public class ZipCodePreference_ViewBinding implements Unbinder {
    public ZipCodePreference_ViewBinding(ZipCodePreference zipCodePreference, View view) {
        zipCodePreference.input = Utils.castView(Utils.findRequiredView(view, R.id.zip_code_input, "field 'input'"), R.id.zip_code_input, "field 'input'", EditText.class);
    }

    public void unbind() {
    }
}
