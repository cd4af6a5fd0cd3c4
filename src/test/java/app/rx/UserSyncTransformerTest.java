/*
 * Checks end to end what a sign-in against the LocalBackend server leaves on the device, then that
 * a MainActivity built afterwards reaches its initialized UI. The assertions cover the stored
 * login flags, email and id, the application's loggedIn flag and the one time zone written to
 * Realm.
 */
package app.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.model.data.LarkTimeZone;
import com.fenmero.meadowlark2.testing.PlayServicesDevice;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.joda.time.DateTimeZone;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.realm.Realm;

/** What every sign-in leaves behind, after which the main screen takes the signed-in path. */
@RunWith(RobolectricTestRunner.class)
public class UserSyncTransformerTest {
    /**
     * Runs once, before any test of the class, so every test here shares one running backend.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start();
    }

    @Test
    public void signInStoresSessionAndUserInfoSyncsTimeZoneAndOpensSignedInMain() throws Exception {
        String email = SignedInUser.signIn();

        assertTrue(UserUtils.isFullyLoggedIn() && UserUtils.isCognitoUser());
        assertTrue(UserUtils.getPersistentPreferences().getBoolean("has_onboarded", false));
        assertEquals(email, UserUtils.getUserEmail());
        assertTrue(UserUtils.getUserId() > 0);
        assertTrue(LarkApplication.instance.loggedIn);
        // The Realm instance is closed by try-with-resources once the zone checks finish.
        try (Realm realm = Realm.getDefaultInstance()) {
            List<LarkTimeZone> zones = realm.where(LarkTimeZone.class).findAll();
            // Exactly one zone must be stored, and it must equal the JVM's default zone.
            assertEquals(1, zones.size());
            assertEquals(DateTimeZone.getDefault(), zones.get(0).getTimeZone());
        }

        PlayServicesDevice.install(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        SignedInUser.await(() -> main.uiInitialized);
        assertTrue(main.uiInitialized);
    }
}
