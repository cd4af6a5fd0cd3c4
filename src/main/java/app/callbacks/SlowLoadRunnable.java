/*
 * Shows the web view screen's loading text and logs a slow-load analytics event with the current
 * foreground activity attached.
 */
package app.callbacks;

import android.view.View;

import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.WebViewActivity;
import com.fenmero.meadowlark2.model.data.AppAnalyticsEvent;

public final class SlowLoadRunnable implements Runnable {
    public final WebViewActivity activity;

    public SlowLoadRunnable(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadingText.setVisibility(View.VISIBLE);
        // The event name and the event payload both use the analytics_slow_load string.
        com.fenmero.meadowlark2.utility.ActivityUtils.logEvent(activity.getString(R.string.analytics_slow_load), new AppAnalyticsEvent(LarkApplication.getCurrentActivity(), activity.getString(R.string.analytics_slow_load)));
    }
}
