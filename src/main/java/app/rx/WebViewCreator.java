/*
 * Creates a WebView on subscription, starts loading an empty URL, enables JavaScript and emits the
 * view; WebView has to be created on the UI thread, so this must be subscribed there.
 */
package app.rx;

import android.content.Context;
import android.webkit.WebView;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class WebViewCreator implements SingleOnSubscribe {

    public final Context context;

    public WebViewCreator(Context context) {
        this.context = context;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {

        WebView webView = new WebView(this.context);
        webView.loadUrl("");
        webView.getSettings().setJavaScriptEnabled(true);
        emitter.onSuccess(webView);
    }
}
