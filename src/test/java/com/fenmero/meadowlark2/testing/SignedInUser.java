package com.fenmero.meadowlark2.testing;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.amplifyframework.core.Amplify;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.activity.StartUpActivity;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Completable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Signs a user in as a user does it, through the app's own screens against the backend stand-in: the start screen's
 * "Sign in", then the e-mail address and the password on the sign-in screen (SignInActivity on the Cognito
 * stand-in, then the post-sign-in sync), which opens MainActivity. A MainActivity launched afterwards takes the
 * signed-in path.
 */
public final class SignedInUser {
    public static final String PASSWORD = "Secret-pass1";

    private SignedInUser() {
    }

    /**
     * Signs in a new user with a unique e-mail address and {@link #PASSWORD}; returns the address. The MainActivity
     * that the sign-in screen starts is not created: a test launches it as it needs (the launcher's intent, a push).
     */
    public static String signIn() throws Exception {
        String email = newEmail();
        signIn(email, PASSWORD, true);
        return email;
    }

    /**
     * Signs in from the start screen with the e-mail address and the password (a Cognito user is made for them first
     * when create is set, as the web enrolment would); returns the intent of the MainActivity it opens. As Android
     * does when that opens, the finished sign-in screen is destroyed and the start screen below it stopped.
     */
    public static Intent signIn(String email, String password, boolean create) throws Exception {
        ClickDebouncing.reset();
        // the start screen is made before the sign-in sets Amplify up in this app, as on a fresh start
        ActivityController<StartUpActivity> start = Robolectric.buildActivity(StartUpActivity.class).setup();
        if (create) {
            createCognitoUser(email, password);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        start.get().findViewById(R.id.signIn).performClick();
        ActivityController<SignInActivity> signIn = Robolectric.buildActivity(SignInActivity.class, Launches.next(start.get())).setup();
        ((EditText) signIn.get().findViewById(R.id.email)).setText(email);
        ((EditText) signIn.get().findViewById(R.id.password)).setText(password);
        signIn.get().findViewById(R.id.signInButton).performClick();
        Intent main = Launches.next(signIn.get());
        if (main == null || !MainActivity.class.getName().equals(main.getComponent().getClassName())
                || !UserUtils.isFullyLoggedIn()) {
            throw new AssertionError("sign-in failed: " + main);
        }
        signIn.pause().stop().destroy();
        start.pause().stop();
        return main;
    }

    /**
     * Turns the device's notifications off (the app then asks Firebase for no push token).
     */
    public static void notificationsOff() {
        Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
    }

    public static String newEmail() {
        return "user" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** A confirmed user of the Cognito stand-in (signed up and confirmed with the code it sent). */
    public static void createCognitoUser(String email, String password) throws Exception {
        LocalBackend.start();
        LarkApplication.initializeAmplify(false);
        AtomicReference<Object> result = new AtomicReference<>();
        Amplify.Auth.signUp(email, password, AuthSignUpOptions.builder().build(), result::set, result::set);
        Amplify.Auth.confirmSignUp(email, lastCode(email), result::set, result::set);
        if (result.get() instanceof Throwable) {
            throw new AssertionError("sign-up failed", (Throwable) result.get());
        }
    }

    /** The last code the Cognito stand-in sent the user (it writes codes to the log in place of e-mails). */
    public static String lastCode(String email) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AWSCognitoAuthPlugin")) {
            if (item.msg.startsWith("Code for " + email + " ")) {
                code = item.msg.substring(item.msg.length() - 6);
            }
        }
        return code;
    }

    /**
     * Runs the main looper until done, for at most 10 s: its clock moves on 50 ms a round (delayed posts, animations),
     * and as much real time passes for background threads (Rx's are real threads).
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (!done.getAsBoolean()) {
                Thread.sleep(50);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Gives the signed-in user a setting as the server holds it: written, marked and sent as the app sends a setting,
     * so that no user-info fetch in flight drops it.
     */
    public static void serverSetting(String key, Object value) throws InterruptedException {
        UserUtils.markPreferenceDirty(key);
        SharedPreferences.Editor editor = UserUtils.getServerPreferences().edit();
        UserUtils.putPreferenceValue(editor, key, value);
        editor.commit();
        complete(UserUtils.listenForCompletion());
    }

    /** Runs a completable whose result is delivered on the main looper, until it ends. */
    public static void complete(Completable completable) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        completable.subscribe(() -> done.set(true), error -> done.set(true));
        await(done::get);
    }
}
