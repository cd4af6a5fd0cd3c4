/*
 * Maps each string to a new Single whose JavascriptEvaluator gets the web view, that string and
 * the HTML fixed at construction. A new evaluator is built for each string, and SingleCreate runs
 * it on every subscription.
 */
package app.rx;

import android.webkit.WebView;

import io.reactivex.functions.Function;
import io.reactivex.internal.operators.single.SingleCreate;

public final class WebViewLoaderFunction implements Function {
    public final WebView $webView;
    public final String $webViewHTML;

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        String str = (String) obj;
        return new SingleCreate<>(new JavascriptEvaluator(this.$webView, str, this.$webViewHTML));
    }

    public WebViewLoaderFunction(WebView webView, String str) {
        this.$webView = webView;
        this.$webViewHTML = str;
    }
}
