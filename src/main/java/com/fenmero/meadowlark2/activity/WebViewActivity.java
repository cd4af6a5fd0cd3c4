/*
 * Shows a web page described by an Attachment.Link passed in the "attachment" extra. onCreate
 * shows a loading frame and starts a ten-second timer that posts SlowLoadRunnable to the UI
 * thread. It then loads the URL directly or, for POST links, sends a JSON body with OkHttp and
 * hands the response to WebViewReloadRunnable through webView.post. When a page finishes, the
 * WebViewClient hides the frame and cancels the timer; onDestroy also cancels it, so both share
 * loadTimeoutTimer. Page script can close the screen through JSBridge, returning a message to the
 * caller.
 */
package com.fenmero.meadowlark2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.data.AppAnalyticsEvent;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import app.callbacks.SlowLoadRunnable;
import app.callbacks.WebViewReloadRunnable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

/**
 * will allow the user to view various forms of content on the web which are accessible via the
 * attached link.
 */

public class WebViewActivity extends MeadowlarkActivity {
  @BindView(R.id.toolbar) public Toolbar toolbar;
  @BindView(R.id.webView) public WebView webView;
  @BindView(R.id.loadingFrame) public LinearLayout loadingFrame;
  @BindView(R.id.loadingText) public LarkTextView loadingText;


  public Timer loadTimeoutTimer;

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web);
    ButterKnife.bind(this, getWindow().getDecorView());
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    // Callers must put an Attachment.Link under "attachment"; its title, method, URL and body are
    // all read in this method.
    Attachment.Link link = (Attachment.Link) getIntent().getSerializableExtra("attachment");

    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      if (link.getTitle() != null) actionBar.setTitle(link.getTitle());
    }

    loadingFrame.setVisibility(View.VISIBLE);

    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        loadingFrame.setVisibility(View.GONE);
        // The first finished page cancels and clears the timer so SlowLoadRunnable does not run
        // after content appears; later page finishes find it null.
        if (loadTimeoutTimer != null){
          loadTimeoutTimer.cancel();
          loadTimeoutTimer = null;
        }
      }
    });
    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    webView.getSettings().setUserAgentString(System.getProperty("http.agent"));
    loadTimeoutTimer = new Timer();
    // Runs once, 10000 ms later, on the Timer's own background thread, which is why the runnable
    // goes through runOnUiThread.
    loadTimeoutTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        //runs once, ten seconds after loading starts
        runOnUiThread(new SlowLoadRunnable(WebViewActivity.this));
      }
    }, 10000);

    //post a request and load the response data if requested
    if (link.getMethod().equals("POST")) {
      try {
        // An empty JSON object is sent when the link has no body; otherwise the body is serialized
        // with the shared ObjectMapper, then passed through UserUtils.interpolateValues.
        String body = "{}";
        if (link.getBody() != null) {
          body = ServerInterface.getObjectMapper()
              .writeValueAsString(link.getBody());
          body = UserUtils.interpolateValues(body);
        }
        postJsonRequest(link.getUrl(), body);
      } catch (Exception e) {
        // Serialization failures are only logged at debug level, and no request is sent.
        Timber.d(e);
      }
    } else {
      webView.loadUrl(link.getUrl());
    }

    //allows opening of external webpages
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setJavaScriptEnabled(true);

    //exposes showMessageInNative to the page's scripts
    webView.addJavascriptInterface(this, "JSBridge");
  }

  @Override
  public CharSequence onCreateDescription() {
    return getString(R.string.analytics_webview_screen);
  }

  @JavascriptInterface
  public void showMessageInNative(String message) {
    // Reached from page script as JSBridge.showMessageInNative, on the WebView's bridge thread;
    // the message is returned under "webpageResult" with RESULT_OK.
    setResult(RESULT_OK, new Intent().putExtra("webpageResult", message));
    finish();
  }

  @Override
  public void onDestroy() {
    // Stops the pending ten-second task when the page never finished, so it cannot run against a
    // destroyed activity.
    if (loadTimeoutTimer != null) {
      loadTimeoutTimer.cancel();
      loadTimeoutTimer = null;
    }
    com.fenmero.meadowlark2.utility.ActivityUtils.logEvent(
        getString(R.string.analytics_end_tracking_url),
        new AppAnalyticsEvent(
            LarkApplication.getCurrentActivity(),
            getString(R.string.analytics_end_tracking_url)
        ));

    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Only the toolbar's home button is handled here; other items go to the superclass.
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public void postJsonRequest(String url, String jsonString) {
    Request.Builder builder = new Request.Builder();
    builder.url(url);
    builder.addHeader("Content-Type", "application/json");

    builder.post(RequestBody.create(MediaType.get("application/json"),
        jsonString));

    Request request = builder.build();

    // A new OkHttpClient is built for each request.
    OkHttpClient client = new OkHttpClient();

    // The call is queued asynchronously through Firebase Performance's wrapper, so both callbacks
    // run on an OkHttp worker thread.
    FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        Timber.d(e.getMessage(), new Object[0]);
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // The body is read on the worker thread, then handed to the WebView's thread with
        // webView.post, because the WebView must be used from the UI thread.
        String mMessage = response.body().string();
        webView.post(new WebViewReloadRunnable(WebViewActivity.this, url, mMessage));
      }
    });
  }
}
