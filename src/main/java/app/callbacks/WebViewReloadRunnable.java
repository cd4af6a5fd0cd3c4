/*
 * Reloads the web view from a stored HTML string. It clears the cache, including disk files, then
 * loads the markup as UTF-8 text/html against the given base URL so relative links resolve from
 * it.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.WebViewActivity;

public final class WebViewReloadRunnable implements Runnable {
    public final WebViewActivity activity;
    public final String baseUrl;
    public final String html;

    public WebViewReloadRunnable(WebViewActivity activity, String baseUrl, String html) {
        this.activity = activity;
        this.baseUrl = baseUrl;
        this.html = html;
    }

    @Override
    public final void run() {
        activity.webView.clearCache(true);
        activity.webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
    }
}
