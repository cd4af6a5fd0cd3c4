/*
 * Base activity built on RxAppCompatActivity, so subclasses can tie Rx streams to the lifecycle.
 * On each onStart it logs a "view appeared" analytics event tagged with the application's current
 * activity.
 */
package com.fenmero.meadowlark2.activity;

import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.data.AppAnalyticsEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class MeadowlarkActivity extends RxAppCompatActivity {


    @Override
    public void onStart() {
        super.onStart();
        // super.onStart runs first. The same string resource both names the logged event and is
        // stored inside it.
        AppAnalyticsEvent viewAppearedEvent = new AppAnalyticsEvent(LarkApplication.getCurrentActivity(), getString(R.string.analytics_view_appeared));
        com.fenmero.meadowlark2.utility.ActivityUtils.logEvent(getString(R.string.analytics_view_appeared), viewAppearedEvent);
    }
}
