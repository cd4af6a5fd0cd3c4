package com.fenmero.meadowlark2;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;

import androidx.core.content.FileProvider;
import androidx.startup.AppInitializer;

import io.branch.referral.Branch;

import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app's process as Android starts it. Robolectric creates the manifest's application (this class in its place:
 * Robolectric takes a test application named "Test" + the application's name) but not the content providers that
 * the manifest declares, which Android creates before the application's onCreate; they are created here, so the
 * manifest's FirebaseInitProvider sets Firebase up as on a device. The process of the test before is gone, as are
 * its job queue, the Cognito session that it kept on the device (Amplify, set up once a JVM, keeps it in memory),
 * the file roots that FileProvider keeps for a process, Branch's instance and the initializers androidx.startup ran
 * in it.
 */
public class TestLarkApplication extends LarkApplication {
    @Override
    public void onCreate() {
        if (instance != null && instance.jobManager != null) {
            instance.jobManager.stop();
        }
        try {
            ((AWSCognitoAuthPlugin) Amplify.Auth.getPlugin("awsCognitoAuthPlugin")).getEscapeHatch().signOut();
        } catch (IllegalStateException notSetUpYet) {
            // no test has set Amplify up yet
        }
        try {
            // nor is FileProvider's cache of the roots under the data directory of the test before
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            // and Branch's instance, kept for a process with the session that it was starting
            Field branch = Branch.class.getDeclaredField("branchReferral_");
            branch.setAccessible(true);
            branch.set(null, null);
            // and androidx.startup has run no initializer (Joda-Time Android's) in this process yet
            Field startup = AppInitializer.class.getDeclaredField("sInstance");
            startup.setAccessible(true);
            startup.set(null, null);
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                provider.attachInfo(this, info);
                ShadowContentResolver.registerProviderInternal(info.authority, provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
