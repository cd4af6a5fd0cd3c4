package com.fenmero.meadowlark2.testing;

import android.app.Application;
import android.content.Intent;

import com.fenmero.meadowlark2.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The main screen as the launcher opens it, on a device with Google Play services. */
public final class MainScreen {
    private MainScreen() {
    }

    /** What the launcher sends the app. */
    public static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    }

    /**
     * Opens MainActivity as a new app process does (no conversation of an earlier screen) with the intent, and waits
     * (up to 10 s) until the conversation shows the text.
     */
    public static ActivityController<MainActivity> open(Intent intent, String shownText) throws Exception {
        PlayServicesDevice.install(RuntimeEnvironment.getApplication());
        MainActivity.conversationFragment = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        SignedInUser.await(() -> Screens.findText(main, shownText) != null);
        if (Screens.findText(main, shownText) == null) {
            throw new AssertionError("the conversation does not show: " + shownText);
        }
        // what the start itself opened (the Google Fit consent) is left behind
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            Shadows.shadowOf(main).getNextStartedActivityForResult();
        }
        return controller;
    }
}
