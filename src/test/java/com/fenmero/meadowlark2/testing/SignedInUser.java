package com.fenmero.meadowlark2.testing;

import android.app.NotificationManager;
import android.content.Context;

import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.amplifyframework.core.Amplify;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.rx.UserSyncTransformer;

/**
 * Leaves the app signed in as after a real e-mail/password sign-in: a confirmed user of the Cognito stand-in, signed
 * in as SignInActivity does it (the e-mail login stored, its access request, then the post-sign-in sync,
 * UserSyncTransformer) against the backend stand-in.
 * A MainActivity launched afterwards takes the signed-in path.
 */
public final class SignedInUser {
    public static final String PASSWORD = "Secret-pass1";

    private SignedInUser() {
    }

    /** Signs in a new user with a unique e-mail address and {@link #PASSWORD}; returns the address. */
    public static String signIn() throws Exception {
        notificationsOff();
        String email = newEmail();
        createCognitoUser(email, PASSWORD);
        UserUtils.setEmailLogin(email);
        AtomicReference<Object> result = new AtomicReference<>();
        SignInActivity.createAccessRequest(email, PASSWORD)
                .compose(new UserSyncTransformer(false, LarkApplication.instance))
                .subscribe(result::set, result::set);
        await(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError("sign-in failed", (Throwable) result.get());
        }
        return email;
    }

    /**
     * The device's notifications are turned off: with them on, MainActivity asks Firebase for the push token, and
     * Firebase (a live Google service) is not set up here.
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
}
