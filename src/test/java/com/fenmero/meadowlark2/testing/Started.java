package com.fenmero.meadowlark2.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** What the app started, found by the started class among all the starts Android was asked for. */
public final class Started {
    private Started() {
    }

    /** The next activity of the class started for a result (waiting up to 10 s), or null. */
    public static ShadowActivity.IntentForResult forResult(Activity any, Class<? extends Activity> started) throws InterruptedException {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        SignedInUser.await(() -> {
            for (ShadowActivity.IntentForResult next; found[0] == null && (next = shadowOf(any).getNextStartedActivityForResult()) != null; ) {
                if (started.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Builds and shows the activity that the intent starts. */
    public static <T extends Activity> T screen(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The next start of the service class, or null. */
    public static Intent service(Class<?> service) {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (next.getComponent() != null && service.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
