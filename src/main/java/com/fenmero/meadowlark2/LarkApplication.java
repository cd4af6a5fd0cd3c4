package com.fenmero.meadowlark2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.core.AmplifyConfiguration;
import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.facebook.FacebookSdk;
import com.fenmero.meadowlark2.job.service.LarkJobManager;
import com.fenmero.meadowlark2.model.Secrets;
import com.fenmero.meadowlark2.utility.BranchOutsideUrlInterface;
import com.fenmero.meadowlark2.utility.FileLoggingTree;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.launchdarkly.android.LDClient;
import com.launchdarkly.android.LDConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import app.events.AccountErrorCallback;
import io.branch.referral.Branch;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import timber.log.Timber;

/**
 * The application: holds the app-wide singletons (job queue, analytics), sets up logging, the
 * local database and the secrets map, and tracks the activity in the foreground.
 */
public class LarkApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public static LarkApplication instance;

    /** The activity last resumed, while it is alive. */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    /** The Cognito sign-in flow Amplify was configured with; Amplify is configured once a process. */
    private static String amplifyAuthFlow;

    public LarkJobManager jobManager;
    public FirebaseAnalytics firebaseAnalytics;

    /** Amplify is set up for the custom-auth (auto-login) flow; another sign-in needs a restart. */
    public boolean customAuthPending;

    /** At least one activity is started. */
    public boolean active;

    public boolean loggedIn;

    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
        Timber.plant(new FileLoggingTree());
        // Error reports carry the user's id
        Configuration bugsnagConfig = Configuration.load(this);
        bugsnagConfig.addOnError(AccountErrorCallback.INSTANCE);
        Bugsnag.start(this, bugsnagConfig);
        // The secrets a build injects; res/raw/secrets holds the plainest working set (no credentials).
        try (Scanner scanner = new Scanner(getResources().openRawResource(R.raw.secrets),
                StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            Secrets.initMap(scanner.next());
        }
        // The feature flags (UserUtils.getFlagValue, the minimum app version), for the signed-in user if any
        LDClient.init(this, new LDConfig.Builder().setMobileKey(Secrets.getSecretValue("LaunchDarklyMobileKey")).build(),
                UserUtils.getLaunchDarklyUser());
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().build());
        jobManager = new LarkJobManager(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Branch.getAutoInstance(this).setBranchRemoteInterface(new BranchOutsideUrlInterface(this));
        FacebookSdk.sdkInitialize(this);
        loggedIn = UserUtils.isFullyLoggedIn();
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * Adds the Cognito plugin and configures Amplify for the USER_SRP_AUTH flow, or for the
     * CUSTOM_AUTH flow of the auto-login link. Amplify can be configured only once a process, so
     * a later call asking for the other flow leaves it as it is.
     */
    public static void initializeAmplify(boolean customAuth) {
        String flow = customAuth ? "CUSTOM_AUTH" : "USER_SRP_AUTH";
        if (amplifyAuthFlow == null) {
            try (InputStream stream = instance.getResources().openRawResource(R.raw.amplifyconfiguration);
                 Scanner scanner = new Scanner(stream, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
                JSONObject json = new JSONObject(scanner.next());
                json.getJSONObject("auth").getJSONObject("plugins").getJSONObject("awsCognitoAuthPlugin")
                        .getJSONObject("Auth").getJSONObject("Default").put("authenticationFlowType", flow);
                Amplify.addPlugin(new AWSCognitoAuthPlugin());
                Amplify.configure(AmplifyConfiguration.fromJson(json), instance);
                amplifyAuthFlow = flow;
            } catch (AmplifyException | JSONException | IOException e) {
                Timber.e(e, "Could not initialize Amplify");
                return;
            }
        }
        instance.customAuthPending = "CUSTOM_AUTH".equals(amplifyAuthFlow);
    }

    /** The last step of every sign-in. */
    public static void finishSignIn() {
        instance.loggedIn = true;
        instance.customAuthPending = false;
    }

    /** Background sync waits while the app is in the foreground, where it syncs by itself. */
    public static boolean shouldDeferSync() {
        return instance != null && instance.active;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        active = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        active = startedActivities > 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }
}
