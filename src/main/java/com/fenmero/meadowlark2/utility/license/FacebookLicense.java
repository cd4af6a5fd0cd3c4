package com.fenmero.meadowlark2.utility.license;

import android.content.Context;

import com.fenmero.meadowlark2.R;

import de.psdev.licensesdialog.licenses.License;

/**
 * b and c both read R.raw.license_facebook, so they give the same text.
 */
public class FacebookLicense extends License {

    @Override
    public String b(Context context) {
        return a(context, R.raw.license_facebook);
    }

    @Override
    public String c(Context context) {
        return a(context, R.raw.license_facebook);
    }

}
