/*
 * Hides the referral screen's loading spinner when the web view reports that a page has finished
 * loading, reaching the spinner through the activity it was given.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HideSpinnerWebViewClient extends WebViewClient {

    public final ReferralActivity activity;

    public HideSpinnerWebViewClient(ReferralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.activity.loadingSpinner.setVisibility(View.GONE);
    }
}
