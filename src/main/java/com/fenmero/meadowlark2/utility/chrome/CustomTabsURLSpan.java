/*
 * Wraps a URL in a span whose click opens it through GeneralUtils.openUrl with the tag "appConvo".
 * If that call throws, the inherited URLSpan click runs instead. The Parcel constructor and
 * CREATOR let the span be rebuilt when spanned text is unparcelled.
 */
package com.fenmero.meadowlark2.utility.chrome;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.URLSpan;
import android.view.View;

import com.fenmero.meadowlark2.utility.GeneralUtils;

import timber.log.Timber;

public class CustomTabsURLSpan extends URLSpan {

    public CustomTabsURLSpan(Parcel parcel) {
        super(parcel);
    }

    public CustomTabsURLSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View webView) {
        try {
            GeneralUtils.openUrl(webView.getContext(), getURL(), "appConvo");
        } catch (Exception e) {
            // Any exception from openUrl is logged at debug level only and is not rethrown, so a
            // click never crashes the view.
            Timber.d(e);
            //try a normal-old fallback if anything goes wrong
            super.onClick(webView);
        }
    }

    /**
     * createFromParcel uses the Parcel constructor, and newArray returns an empty typed array of
     * the requested size.
     */
    public static final Parcelable.Creator<CustomTabsURLSpan> CREATOR
            = new Parcelable.Creator() {
        @Override
        public CustomTabsURLSpan createFromParcel(Parcel parcel) {
            return new CustomTabsURLSpan(parcel);
        }

        @Override
        public CustomTabsURLSpan[] newArray(int size) {
            return new CustomTabsURLSpan[size];
        }
    };

}
