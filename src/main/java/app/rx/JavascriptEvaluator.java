/*
 * Single source that runs the held script in the held WebView on subscribe. It hands the emitter
 * and result key to JsResultCallback, which receives the script's value asynchronously and settles
 * the Single.
 */
package app.rx;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class JavascriptEvaluator implements SingleOnSubscribe {

    public final WebView webView;
    public final String script;
    public final String resultKey;

    public JavascriptEvaluator(WebView webView, String script, String resultKey) {
        this.webView = webView;
        this.script = script;
        this.resultKey = resultKey;
    }

    @Override
    public void subscribe(@NonNull final SingleEmitter emitter) {
        this.webView.evaluateJavascript(script, new JsResultCallback(emitter, resultKey));
    }
}
