/*
 * Starts the app through its launcher intent under Robolectric with native graphics and follows a
 * signed-out user from the main screen to the start screen. It checks that the start screen shows
 * its sign-in and create-account buttons. The launcher activity is looked up through the package
 * manager, and the main screen's next started activity is polled until the start-up decision is
 * made. Finally the start screen is laid out at a fixed size and drawn into a PNG file.
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.PlayServicesDevice;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;


/**
 * The app starts as Android starts it (the manifest's application, then the launcher activity); a signed-out
 * user is led to the start screen, which shows its sign-in and sign-up buttons. The app is pointed at the
 * backend stand-in on this machine. Writes what the screen shows to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // The app is pointed at this backend for the whole class.
        LocalBackend.start();
    }

    @Test
    public void signedOutLaunchShowsStartScreenWithItsButtons() throws Exception {
        PlayServicesDevice.install(RuntimeEnvironment.getApplication());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Restricted to the app's own package, the first launcher match has to be the main screen.
        ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo;
        assertEquals(MainActivity.class.getName(), launcher.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // The start-up decision waits for the deep-link session or its 3 s fallback
        Intent next = null;
        // Polls up to 100 times, 100 ms apart, for about 10 s in all, which is well over the 3 s
        // fallback. Each round idles the main looper so that posted work runs, and the loop stops
        // at the first recorded start.
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(main).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(100);
            }
        }
        assertNotNull(next);
        assertEquals(StartUpActivity.class.getName(), next.getComponent().getClassName());

        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class, next).setup().get();
        // Advances the main looper by 2 s so that the start screen's delayed work runs before its
        // buttons are checked.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(startUp.findViewById(R.id.signIn).isShown());
        assertTrue(startUp.findViewById(R.id.createAccountButton).isShown());

        View root = startUp.getWindow().getDecorView();
        // Measured and laid out by hand at exactly 480 by 800, so the drawing matches the bitmap's
        // size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // Creates the target directory if it is missing.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
