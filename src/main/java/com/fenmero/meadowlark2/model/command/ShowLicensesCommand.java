/*
 * Builds a list of third-party notices and shows it in a plain AlertDialog whose body is a
 * WebView. The WebView renders HTML produced by the NoticesHtmlBuilder from LicensesDialog. run
 * fills a Notices collection, appends the library's own notice, and renders summary license text.
 * It then loads that HTML into the WebView and shows the dialog with the JSON title and the
 * library's close label. Links that ask for a new window go out through an ACTION_VIEW intent set
 * up in a WebChromeClient.
 */
package com.fenmero.meadowlark2.model.command;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.utility.license.FacebookLicense;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.NoticesHtmlBuilder;
import de.psdev.licensesdialog.R;
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.licenses.BSD2ClauseLicense;
import de.psdev.licensesdialog.licenses.EclipsePublicLicense10;
import de.psdev.licensesdialog.licenses.MITLicense;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

public class ShowLicensesCommand extends Command {

    /**
     * The title is taken only from JSON and is not localized, unlike the close label.
     */
    @JsonProperty("title")
    private String title;

    @Override
    public boolean run(CommandPresenter presenter) {
        // The presenter's activity serves as the context for string lookup, the WebView and the
        // AlertDialog, which needs an activity context to show.
        Context context = presenter.getActivity();

        String textTitle = this.title;
        Notices notices = new Notices();
        // One Apache 2.0 instance and one MIT instance are shared by every notice under those
        // licenses; each other license is created once, inline.
        ApacheSoftwareLicense20 apacheLicense = new ApacheSoftwareLicense20();
        MITLicense mitLicense = new MITLicense();

        notices.addNotice(new Notice("Android Support Libraries", "https://developer.android.com/topic/libraries/support-library", "Copyright (C) 2016 The Android Open Source Project", apacheLicense));
        notices.addNotice(new Notice("Android-State", "https://github.com/evernote/android-state", "Copyright (c) 2017 Evernote Corporation.", new EclipsePublicLicense10()));
        notices.addNotice(new Notice("Jackson", "http://wiki.fasterxml.com/JacksonHome", null, apacheLicense));
        notices.addNotice(new Notice("Glide", "https://github.com/bumptech/glide", "Copyright 2014 Google, Inc. All rights reserved.", apacheLicense));
        notices.addNotice(new Notice("Butter Knife", "http://jakewharton.github.io/butterknife", "Copyright 2013 Jake Wharton", apacheLicense));
        notices.addNotice(new Notice("LeakCanary", "https://github.com/square/leakcanary", "Copyright 2015 Square, Inc.", apacheLicense));
        notices.addNotice(new Notice("OkHttp", "http://square.github.io/okhttp", "Copyright 2015 Square, Inc.", apacheLicense));
        notices.addNotice(new Notice("Okio", "http://square.github.io/okhttp", "Copyright 2015 Square, Inc.", apacheLicense));
        notices.addNotice(new Notice("Retrofit", "https://square.github.io/retrofit", "Copyright 2013 Square, Inc.", apacheLicense));
        notices.addNotice(new Notice("RxLifecycle", "https://github.com/trello/RxLifecycle", "Copyright (C) 2016 Trello", apacheLicense));
        notices.addNotice(new Notice("RxAndroid", "https://github.com/ReactiveX/RxAndroid", "Copyright 2015 The RxAndroid authors", apacheLicense));
        notices.addNotice(new Notice("RxJava", "https://github.com/ReactiveX/RxJava", "Copyright 2013 Netflix, Inc.", apacheLicense));
        notices.addNotice(new Notice("Android Priority Jobqueue", "https://github.com/yigit/android-priority-jobqueue", "Copyright (c) 2013 Path, Inc.\nCopyright (c) 2014 Google, Inc.", mitLicense));
        // This license class comes from the app's own license utility package, not from the
        // library's built-in licenses.
        notices.addNotice(new Notice("Facebook Android SDK", "https://developers.facebook.com/docs/android", "Copyright (c) 2014-present, Facebook, Inc. All rights reserved.", new FacebookLicense()));
        notices.addNotice(new Notice("Better Pickers", "https://github.com/colinrtwhite/android-betterpickers", "Copyright 2013 Derek Brameyer, Code-Troopers", apacheLicense));
        notices.addNotice(new Notice("Material Styled Dialogs", "https://github.com/javiersantos/MaterialStyledDialogs", "Copyright 2016 Javier Santos", apacheLicense));
        notices.addNotice(new Notice("Dot Progress Bar", "https://github.com/silvestrpredko/DotProgressBarExample", "Copyright (c) 2015 Predko Silvestr", mitLicense));
        notices.addNotice(new Notice("RxActivityResult", "https://github.com/VictorAlbertos/RxActivityResult", "Copyright 2016 Victor Albertos", apacheLicense));
        notices.addNotice(new Notice("FlexboxLayout", "https://github.com/google/flexbox-layout", null, apacheLicense));
        notices.addNotice(new Notice("Process Phoenix", "https://github.com/JakeWharton/ProcessPhoenix", "Copyright (C) 2015 Jake Wharton", apacheLicense));
        notices.addNotice(new Notice("Timber", "https://github.com/JakeWharton/timber", "Copyright (C) 2013 Jake Wharton", apacheLicense));
        notices.addNotice(new Notice("Leonids", "https://github.com/plattysoft/Leonids", null, apacheLicense));

        notices.addNotice(new Notice("CircleImageView", "https://github.com/hdodenhof/CircleImageView", "Copyright 2014 - 2016 Henning Dodenhof", apacheLicense));
        notices.addNotice(new Notice("Branch Metrics SDK for Android", "https://github.com/BranchMetrics/android-branch-deep-linking", "Copyright (c) 2015 Branch Metrics, Inc.", apacheLicense));
        notices.addNotice(new Notice("Realm Java", "https://realm.io/docs/java/latest", null, apacheLicense));
        notices.addNotice(new Notice("Over-Scroll Decor", "https://github.com/EverythingMe/overscroll-decor", "Copyright (c) 2015, DoAT Media Ltd.", new BSD2ClauseLicense()));
        notices.addNotice(new Notice("MaterialProgressBar", "https://github.com/DreaminginCodeZH/MaterialProgressBar", "Copyright 2015 Zhang Hai", apacheLicense));
        notices.addNotice(new Notice("Joda Time Android", "https://github.com/dlew/joda-time-android", null, apacheLicense));
        notices.addNotice(new Notice("Apache Commons Lang", "https://commons.apache.org/proper/commons-lang/", null, apacheLicense));
        notices.addNotice(new Notice("S Health", "http://developer.samsung.com/health", null, apacheLicense));
        context.getString(R.string.notices_title);
        // R here is the LicensesDialog R, so the close label and style come from the library's
        // resources, not the app's.
        String textClose = context.getString(R.string.notices_close);
        // A CSS style string from the library, applied to the generated HTML through setStyle.
        String defaultStyle = context.getString(R.string.notices_default_style);
        // LICENSES_DIALOG_NOTICE is a constant supplied by LicensesDialog, appended after all the
        // notices above.
        Notice facebookNotice = LicensesDialog.LICENSES_DIALOG_NOTICE;
        String text;
        // Any failure while adding or rendering is rethrown unchecked as IllegalStateException, so
        // run ends with an exception and does not return false.
        try {
            notices.addNotice(facebookNotice);
            NoticesHtmlBuilder builder = NoticesHtmlBuilder.create(context);
            // false limits each license to its summary text.
            builder.setShowFullLicenseText(false);
            builder.setNotices(notices);
            builder.setStyle(defaultStyle);
            // text holds the complete HTML page that the WebView loads below.
            text = builder.build();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        LicensesDialog dialog = new LicensesDialog.Builder(context).setTitle(textTitle).setCloseText(textClose).setNotices(notices).build();
        final WebView wv = new WebView(context);
        // Without multiple-window support, links that target a new window would load inside this
        // WebView and onCreateWindow would never be called.
        wv.getSettings().setSupportMultipleWindows(true);
        wv.setWebChromeClient(new WebChromeClient() {
            // getExtra on the hit-test result supplies the URL of the tapped link for the
            // ACTION_VIEW intent.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // links that would open a new window are shown outside the dialog
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(view.getHitTestResult().getExtra())));
                return true;
            }
        });
        // A null base URL means relative links cannot resolve; every notice here carries an
        // absolute http or https URL.
        wv.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // The positive button shows the library's close label and only dismisses the dialog.
        alert.setTitle(textTitle).setView(wv).setPositiveButton(textClose, new DialogInterface.OnClickListener()  {
            public void onClick(DialogInterface dialog, int whichButton)  {
                dialog.dismiss();
            }
        });
        AlertDialog final_dialog = alert.create();

        // define actions to perform on show and hide
        final_dialog.setOnDismissListener(new DialogInterface.OnDismissListener()  {
            public void onDismiss(DialogInterface dialog)  {
            }
        });
        final_dialog.setOnShowListener(new DialogInterface.OnShowListener()  {
            public void onShow(DialogInterface dialog)  {
            }
        });
        // show the dialog
        final_dialog.show();
        // Reached only after show; the exception above is the only way run ends without returning
        // true.
        return true;
    }
}
