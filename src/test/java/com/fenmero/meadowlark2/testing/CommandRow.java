package com.fenmero.meadowlark2.testing;

import android.app.Activity;
import android.content.Intent;

import com.fenmero.meadowlark2.model.SettingsLayout;
import com.fenmero.meadowlark2.preferences.PreferenceActivity;
import com.fenmero.meadowlark2.server.ServerInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A settings screen laid out as the server's settings template lays one out, with one row whose child is a command
 * (e.g. {"type":"$$(restorePurchase)"}); {@link #tap} opens it and taps the row, which runs the command with the
 * screen as its presenter.
 */
public final class CommandRow {
    private CommandRow() {
    }

    public static PreferenceActivity tap(String commandJson) throws Exception {
        SettingsLayout layout = ServerInterface.getObjectMapper().readValue(
                "{\"sections\":[{\"footer\":\"\",\"rows\":[{\"title\":\"Command row\",\"child\":" + commandJson + "}]}]}",
                SettingsLayout.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferenceActivity.class).putExtra("layout", layout);
        PreferenceActivity activity = Robolectric.buildActivity(PreferenceActivity.class, intent).setup().get();
        Screens.click(activity, "Command row");
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Whether the activity's window shows the text once running animations end (a snackbar's message). */
    public static boolean shows(Activity activity, CharSequence text) {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return Screens.findText(activity, text) != null;
    }
}
