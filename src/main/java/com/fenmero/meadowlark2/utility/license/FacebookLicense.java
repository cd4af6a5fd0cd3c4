/*
 * Describes a license for the licenses dialog library with a fixed name, an empty version and a
 * terms URL, and reads its text from a raw resource through getContent.
 */
package com.fenmero.meadowlark2.utility.license;

import android.content.Context;

import com.fenmero.meadowlark2.R;

import de.psdev.licensesdialog.licenses.License;

/**
 * The full text and the summary both read R.raw.license_facebook, so they give the same text.
 */
public class FacebookLicense extends License {

    @Override
    public String getName() {
        return "Facebook Platform License";
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public String getUrl() {
        return "https://developers.facebook.com/terms";
    }

    @Override
    public String readFullTextFromResources(Context context) {
        // getContent needs the Context to open the raw resource, so the text is read each time it
        // is requested.
        return getContent(context, R.raw.license_facebook);
    }

    @Override
    public String readSummaryTextFromResources(Context context) {
        return getContent(context, R.raw.license_facebook);
    }

}
