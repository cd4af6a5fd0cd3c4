package app.callbacks;

import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.WebViewActivity$2;
import com.fenmero.meadowlark2.model.data.AppAnalyticsEvent;

/**
 * Posted from the web view's timer task; shows the loading text and records a slow-load analytics
 * event.
 */
public final class SlowLoadRunnable implements Runnable {
    public final WebViewActivity$2 timerTask;

    public SlowLoadRunnable(WebViewActivity$2 timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public final void run() {
        WebViewActivity$2 timerTask = this.timerTask;
        timerTask.this$0.loadingText.setVisibility(0);
        Preconditions.D(timerTask.this$0.getString(R.string.analytics_slow_load), new AppAnalyticsEvent(LarkApplication.getInstance(), timerTask.this$0.getString(R.string.analytics_slow_load)));
    }
}
