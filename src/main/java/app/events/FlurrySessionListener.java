/*
 * Shared listener for the analytics agent's session-start callback. onSessionStarted reads
 * LarkApplication.instance into a local and returns.
 */
package app.events;

import com.flurry.android.FlurryAgentListener;
import com.fenmero.meadowlark2.LarkApplication;

public final class FlurrySessionListener implements FlurryAgentListener {
    public static final FlurrySessionListener INSTANCE = new FlurrySessionListener();

    @Override
    public final void onSessionStarted() {
        LarkApplication app = LarkApplication.instance;
    }
}
