package app.callbacks;

import com.fenmero.meadowlark2.activity.WebViewActivity$3;

/**
 * Reloads the web view from an HTML string, with baseUrl resolving relative links.
 */
public final class WebViewReloadRunnable implements Runnable {
    public final WebViewActivity$3 callback;
    public final String baseUrl;
    public final String html;

    public WebViewReloadRunnable(WebViewActivity$3 callback, String baseUrl, String html) {
        this.callback = callback;
        this.baseUrl = baseUrl;
        this.html = html;
    }

    @Override
    public final void run() {
        WebViewActivity$3 callback = this.callback;
        String baseUrl = this.baseUrl;
        String html = this.html;
        // Clearing the cache first makes resources load again rather than come from the cache.
        callback.this$0.webView.clearCache(true);
        callback.this$0.webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
    }
}
