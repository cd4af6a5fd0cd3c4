/*
 * Binds the toolbar, web view, loading frame and loading text of the web screen, each of which
 * must exist and have the expected type.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class WebViewActivity_ViewBinding implements Unbinder {
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"),
        R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.castView(Utils.findRequiredView(source, R.id.webView, "field 'webView'"),
        R.id.webView, "field 'webView'", WebView.class);
    target.loadingFrame = Utils.castView(Utils.findRequiredView(source, R.id.loadingFrame, "field 'loadingFrame'"),
        R.id.loadingFrame, "field 'loadingFrame'", LinearLayout.class);
    // The loading spinner is only looked up and type-checked, not stored, so binding still fails
    // if the layout has no ProgressBar with this id.
    View view = Utils.findRequiredView(source, R.id.loadingSpinner, "field 'loadingSpinner'");
    Utils.castView(view,
        R.id.loadingSpinner, "field 'loadingSpinner'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.loadingText, "field 'loadingText'");
    target.loadingText = Utils.castView(view,
        R.id.loadingText, "field 'loadingText'", LarkTextView.class);
  }

  @Override
  public void unbind() {}
}
