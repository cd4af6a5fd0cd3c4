/*
 * Shares one static pool across all instances, while each instance holds its own signed-in,
 * challenged and resetting user, so a second challenge or reset begun on the same instance
 * replaces the first; each six-digit code is cleared once it matches.
 */
package com.amplifyframework.auth.cognito;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amplifyframework.auth.AuthCodeDeliveryDetails;
import com.amplifyframework.auth.AuthCodeDeliveryDetails.DeliveryMedium;
import com.amplifyframework.auth.AuthDevice;
import com.amplifyframework.auth.AuthException;
import com.amplifyframework.auth.AuthPlugin;
import com.amplifyframework.auth.AuthProvider;
import com.amplifyframework.auth.AuthSession;
import com.amplifyframework.auth.AuthUser;
import com.amplifyframework.auth.AuthUserAttribute;
import com.amplifyframework.auth.AuthUserAttributeKey;
import com.amplifyframework.auth.options.AuthSignInOptions;
import com.amplifyframework.auth.options.AuthSignOutOptions;
import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.amplifyframework.auth.options.AuthWebUISignInOptions;
import com.amplifyframework.auth.result.AuthResetPasswordResult;
import com.amplifyframework.auth.result.AuthSessionResult;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.auth.result.AuthSignUpResult;
import com.amplifyframework.auth.result.AuthUpdateAttributeResult;
import com.amplifyframework.auth.result.step.AuthNextResetPasswordStep;
import com.amplifyframework.auth.result.step.AuthNextSignInStep;
import com.amplifyframework.auth.result.step.AuthNextSignUpStep;
import com.amplifyframework.auth.result.step.AuthResetPasswordStep;
import com.amplifyframework.auth.result.step.AuthSignInStep;
import com.amplifyframework.auth.result.step.AuthSignUpStep;
import com.amplifyframework.core.Action;
import com.amplifyframework.core.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Amplify's Cognito sign-in plugin (aws-auth-cognito; no Cognito user pool can be reached here). It
 * is an AuthPlugin of the real Amplify core, added under the key "awsCognitoAuthPlugin". Users are kept in
 * memory: sign-up, the confirmation code, resending it, password reset, sign-in (a wrong password is refused),
 * sign-in with no password answered by a custom challenge, web-UI sign-in with a provider, the session with the
 * user's id token, and sign-out. In place of an e-mail, each code is written to the log (tag
 * "AWSCognitoAuthPlugin"). The id token is an unsigned JWT with the user-pool claims. The pool is kept for the
 * process; the backend stand-in enrols users in it and reads their status through its two admin calls. Callbacks
 * run on the calling thread, but sign-out's, which run on a worker thread as the plugin's do. The device, user-attribute, password-change and hosted-UI calls, which the app doesn't make,
 * are refused.
 */
public final class AWSCognitoAuthPlugin extends AuthPlugin<AWSMobileClient> {
    private static final String TAG = "AWSCognitoAuthPlugin";
    private static final long TOKEN_LIFETIME_SECONDS = 3600L;

    /** The user pool, which outlives the app's plugin (its admin calls come from the backend). */
    private static final Map<String, User> users = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final AWSMobileClient awsMobileClient = new AWSMobileClient(this::clearSession);
    private String issuer = "https://cognito-idp.local/stand-in";
    private String appClientId = "";
    private User signedInUser;
    private User challengedUser;
    private User resettingUser;

    /** A user of the pool: the password is null for one who signs in only through a provider. */
    private static final class User {
        final String username;
        final String sub = UUID.randomUUID().toString();
        String password;
        String email;
        boolean confirmed;
        String code;

        User(String username) {
            this.username = username;
        }
    }

    @Override
    public String getPluginKey() {
        return "awsCognitoAuthPlugin";
    }

    /** Takes the pool's id, region and app client id from the "CognitoUserPool" section, for the token claims. */
    @Override
    public synchronized void configure(JSONObject pluginConfiguration, Context context) {
        JSONObject pool = pluginConfiguration == null ? null : pluginConfiguration.optJSONObject("CognitoUserPool");
        JSONObject poolDefault = pool == null ? null : pool.optJSONObject("Default");
        if (poolDefault != null) {
            issuer = "https://cognito-idp." + poolDefault.optString("Region") + ".amazonaws.com/"
                    + poolDefault.optString("PoolId");
            appClientId = poolDefault.optString("AppClientId");
        }
    }

    @Override
    public AWSMobileClient getEscapeHatch() {
        return awsMobileClient;
    }

    @Override
    public String getVersion() {
        // Returns a fixed text in this stub, unlike the Amplify plugin, which reports its library
        // version.
        return "stand-in";
    }

    @Override
    public void signUp(String username, String password, AuthSignUpOptions options,
            Consumer<AuthSignUpResult> onSuccess, Consumer<AuthException> onError) {
        AuthSignUpResult result;
        try {
            result = addUser(username, password, options);
        } catch (AuthException error) {
            onError.accept(error);
            return;
        }
        onSuccess.accept(result);
    }

    @Override
    public void confirmSignUp(String username, String confirmationCode, Consumer<AuthSignUpResult> onSuccess,
            Consumer<AuthException> onError) {
        AuthSignUpResult result;
        try {
            result = confirmUser(username, confirmationCode);
        } catch (AuthException error) {
            onError.accept(error);
            return;
        }
        onSuccess.accept(result);
    }

    @Override
    public void resendSignUpCode(String username, Consumer<AuthSignUpResult> onSuccess,
            Consumer<AuthException> onError) {
        AuthSignUpResult result;
        try {
            result = resendCode(username);
        } catch (AuthException error) {
            onError.accept(error);
            return;
        }
        onSuccess.accept(result);
    }

    @Override
    public void signIn(String username, String password, AuthSignInOptions options,
            Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        signIn(username, password, onSuccess, onError);
    }

    @Override
    public void signIn(String username, String password, Consumer<AuthSignInResult> onSuccess,
            Consumer<AuthException> onError) {
        AuthSignInResult result;
        try {
            result = signInUser(username, password);
        } catch (AuthException error) {
            onError.accept(error);
            return;
        }
        onSuccess.accept(result);
    }

    @Override
    public void confirmSignIn(String confirmationCode, Consumer<AuthSignInResult> onSuccess,
            Consumer<AuthException> onError) {
        AuthSignInResult result;
        try {
            result = answerChallenge(confirmationCode);
        } catch (AuthException error) {
            onError.accept(error);
            return;
        }
        onSuccess.accept(result);
    }

    @Override
    public void signInWithSocialWebUI(AuthProvider provider, Activity callingActivity,
            Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        // Signs in at once without opening a browser or using the activity, and never calls
        // onError; the Amplify plugin opens the provider's hosted sign-in page and finishes
        // through handleWebUISignInResponse.
        onSuccess.accept(signInWithProvider(provider));
    }

    @Override
    public void signInWithSocialWebUI(AuthProvider provider, Activity callingActivity,
            AuthWebUISignInOptions options, Consumer<AuthSignInResult> onSuccess,
            Consumer<AuthException> onError) {
        onSuccess.accept(signInWithProvider(provider));
    }

    @Override
    public void signInWithWebUI(Activity callingActivity, Consumer<AuthSignInResult> onSuccess,
            Consumer<AuthException> onError) {
        onError.accept(unsupported());
    }

    @Override
    public void signInWithWebUI(Activity callingActivity, AuthWebUISignInOptions options,
            Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported());
    }

    /** The web-UI sign-in has already finished when it was started, so no response is waited for. */
    @Override
    public void handleWebUISignInResponse(Intent intent) {
    }

    @Override
    public void fetchAuthSession(Consumer<AuthSession> onSuccess, Consumer<AuthException> onError) {
        onSuccess.accept(currentSession());
    }

    @Override
    public void rememberDevice(Action onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported());
    }

    @Override
    public void forgetDevice(Action onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported());
    }

    @Override
    public void forgetDevice(AuthDevice device, Action onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported());
    }

    @Override
    public void fetchDevices(Consumer<List<AuthDevice>> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported());
    }

    @Override
    public void resetPassword(String username, Consumer<AuthResetPasswordResult> onSuccess,
            Consumer<AuthException> onError) {
        AuthResetPasswordResult result;
        try {
            result = startPasswordReset(username);
        } catch (AuthException error) {
            onError.accept(error);
            return;
        }
        onSuccess.accept(result);
    }

    @Override
    public void confirmResetPassword(String newPassword, String confirmationCode, Action onSuccess,
            Consumer<AuthException> onError) {
        try {
            finishPasswordReset(newPassword, confirmationCode);
        } catch (AuthException error) {
            onError.accept(error);
            return;
        }
        onSuccess.call();
    }

    @Override
    public void updatePassword(String oldPassword, String newPassword, Action onSuccess,
            Consumer<AuthException> onError) {
        onError.accept(unsupported());
    }

    @Override
    public void fetchUserAttributes(Consumer<List<AuthUserAttribute>> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported());
    }

    @Override
    public void updateUserAttribute(AuthUserAttribute attribute, Consumer<AuthUpdateAttributeResult> onSuccess,
            Consumer<AuthException> onError) {
        onError.accept(unsupported());
    }

    @Override
    public void updateUserAttributes(List<AuthUserAttribute> attributes,
            Consumer<Map<AuthUserAttributeKey, AuthUpdateAttributeResult>> onSuccess,
            Consumer<AuthException> onError) {
        onError.accept(unsupported());
    }

    @Override
    public void resendUserAttributeConfirmationCode(AuthUserAttributeKey attributeKey,
            Consumer<AuthCodeDeliveryDetails> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported());
    }

    @Override
    public void confirmUserAttribute(AuthUserAttributeKey attributeKey, String confirmationCode, Action onSuccess,
            Consumer<AuthException> onError) {
        onError.accept(unsupported());
    }

    @Override
    public synchronized AuthUser getCurrentUser() {
        return signedInUser == null ? null : new AuthUser(signedInUser.sub, signedInUser.username);
    }

    @Override
    public void signOut(Action onSuccess, Consumer<AuthException> onError) {
        clearSession();
        // answered on a worker thread, as the plugin does (the app's logout must not run on the main thread)
        new Thread(onSuccess::call).start();
    }

    @Override
    public void signOut(AuthSignOutOptions options, Action onSuccess, Consumer<AuthException> onError) {
        // The options are ignored, so a global sign-out acts as a local one here; in the Amplify
        // plugin the global option also revokes the user's tokens at Cognito.
        signOut(onSuccess, onError);
    }

    /** The pool's AdminCreateUser with a permanent password, as the backend's web enrolment makes it: a confirmed user. */
    public static void adminCreateUser(String username, String password) {
        User user = new User(username);
        user.password = password;
        user.email = username;
        user.confirmed = true;
        users.putIfAbsent(username, user);
    }

    /** The pool's AdminGetUser: the user's status (CONFIRMED or UNCONFIRMED), or null for no such user. */
    public static String adminGetUserStatus(String username) {
        User user = username == null ? null : users.get(username);
        return user == null ? null : user.confirmed ? "CONFIRMED" : "UNCONFIRMED";
    }

    private synchronized AuthSignUpResult addUser(String username, String password, AuthSignUpOptions options)
            throws AuthException {
        if (username == null || username.isEmpty()) {
            throw new AuthException.InvalidParameterException(new IllegalArgumentException("The username is empty."));
        }
        if (users.containsKey(username)) {
            throw new AuthException.UsernameExistsException(
                    new IllegalStateException("A user with this username already exists."));
        }
        // Only an empty password is refused in this stub; a Cognito pool also holds each password
        // to the pool's password policy, such as a minimum length.
        if (password == null || password.isEmpty()) {
            throw new AuthException.InvalidPasswordException(new IllegalArgumentException("The password is empty."));
        }
        User user = new User(username);
        user.password = password;
        user.email = username;
        if (options != null) {
            for (AuthUserAttribute attribute : options.getUserAttributes()) {
                if (attribute.getKey().equals(AuthUserAttributeKey.email())) {
                    user.email = attribute.getValue();
                }
            }
        }
        users.put(username, user);
        return new AuthSignUpResult(false,
                new AuthNextSignUpStep(AuthSignUpStep.CONFIRM_SIGN_UP_STEP, Collections.emptyMap(), sendCode(user)),
                new AuthUser(user.sub, user.username));
    }

    private synchronized AuthSignUpResult confirmUser(String username, String code) throws AuthException {
        User user = findUser(username);
        checkCode(user, code);
        user.confirmed = true;
        return new AuthSignUpResult(true, new AuthNextSignUpStep(AuthSignUpStep.DONE, Collections.emptyMap(), null),
                new AuthUser(user.sub, user.username));
    }

    private synchronized AuthSignUpResult resendCode(String username) throws AuthException {
        User user = findUser(username);
        if (user.confirmed) {
            throw new AuthException.InvalidParameterException(new IllegalStateException("The user is already confirmed."));
        }
        return new AuthSignUpResult(false,
                new AuthNextSignUpStep(AuthSignUpStep.CONFIRM_SIGN_UP_STEP, Collections.emptyMap(), sendCode(user)),
                new AuthUser(user.sub, user.username));
    }

    /** With no password, the user is asked a custom challenge, which {@link #confirmSignIn} answers. */
    private synchronized AuthSignInResult signInUser(String username, String password) throws AuthException {
        User user = findUser(username);
        if (!user.confirmed) {
            throw new AuthException.UserNotConfirmedException(new IllegalStateException("The user is not confirmed."));
        }
        if (password == null) {
            challengedUser = user;
            return new AuthSignInResult(false, new AuthNextSignInStep(
                    AuthSignInStep.CONFIRM_SIGN_IN_WITH_CUSTOM_CHALLENGE, Collections.emptyMap(), null));
        }
        if (!password.equals(user.password)) {
            throw new AuthException("Incorrect username or password.", "Check the username and the password.");
        }
        return signedIn(user);
    }

    /** The challenge is checked by no server here: any answer that is not empty passes. */
    private synchronized AuthSignInResult answerChallenge(String answer) throws AuthException {
        if (challengedUser == null) {
            throw new AuthException("No sign-in is waiting for a challenge answer.", "Call signIn first.");
        }
        if (answer == null || answer.isEmpty()) {
            throw new AuthException.CodeMismatchException(new IllegalArgumentException("The answer is empty."));
        }
        return signedIn(challengedUser);
    }

    /** A provider's user is made on its first sign-in; it has no password of the pool. */
    private synchronized AuthSignInResult signInWithProvider(AuthProvider provider) {
        String username = provider.getProviderKey() + "_user";
        User user = users.get(username);
        if (user == null) {
            user = new User(username);
            user.email = username;
            user.confirmed = true;
            users.put(username, user);
        }
        return signedIn(user);
    }

    private AuthSignInResult signedIn(User user) {
        signedInUser = user;
        challengedUser = null;
        return new AuthSignInResult(true,
                new AuthNextSignInStep(AuthSignInStep.DONE, Collections.emptyMap(), null));
    }

    private synchronized AuthResetPasswordResult startPasswordReset(String username) throws AuthException {
        User user = findUser(username);
        resettingUser = user;
        return new AuthResetPasswordResult(false, new AuthNextResetPasswordStep(
                AuthResetPasswordStep.CONFIRM_RESET_PASSWORD_WITH_CODE, Collections.emptyMap(), sendCode(user)));
    }

    private synchronized void finishPasswordReset(String newPassword, String code) throws AuthException {
        if (resettingUser == null) {
            throw new AuthException("No password reset is waiting for a code.", "Call resetPassword first.");
        }
        checkCode(resettingUser, code);
        if (newPassword == null || newPassword.isEmpty()) {
            throw new AuthException.InvalidPasswordException(new IllegalArgumentException("The password is empty."));
        }
        resettingUser.password = newPassword;
        resettingUser = null;
    }

    private synchronized AuthSession currentSession() {
        if (signedInUser == null) {
            return new AWSCognitoAuthSession(false, AuthSessionResult.failure(new AuthException.SignedOutException()));
        }
        // The tokens carry only an id token; the Amplify plugin's session also carries access and
        // refresh tokens, and can carry an identity id and AWS credentials.
        return new AWSCognitoAuthSession(true,
                AuthSessionResult.success(new AWSCognitoUserPoolTokens(idToken(signedInUser))));
    }

    private synchronized void clearSession() {
        signedInUser = null;
        challengedUser = null;
    }

    private User findUser(String username) throws AuthException {
        User user = username == null ? null : users.get(username);
        if (user == null) {
            throw new AuthException.UserNotFoundException(new IllegalStateException("The user does not exist."));
        }
        return user;
    }

    private void checkCode(User user, String code) throws AuthException {
        if (user.code == null || !user.code.equals(code)) {
            throw new AuthException.CodeMismatchException(new IllegalArgumentException("The code does not match."));
        }
        user.code = null;
    }

    /** Makes a new six-digit code for the user and writes it to the log in place of an e-mail. */
    private AuthCodeDeliveryDetails sendCode(User user) {
        user.code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        Log.i(TAG, "Code for " + user.username + " (sent to " + user.email + "): " + user.code);
        return new AuthCodeDeliveryDetails(user.email, DeliveryMedium.EMAIL);
    }

    private String idToken(User user) {
        long now = System.currentTimeMillis() / 1000L;
        JSONObject header = new JSONObject();
        JSONObject claims = new JSONObject();
        try {
            header.put("alg", "none");
            header.put("typ", "JWT");
            claims.put("sub", user.sub);
            claims.put("iss", issuer);
            claims.put("aud", appClientId);
            claims.put("token_use", "id");
            claims.put("cognito:username", user.username);
            claims.put("email", user.email);
            claims.put("iat", now);
            claims.put("exp", now + TOKEN_LIFETIME_SECONDS);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The third part is the encoded text "unsigned" rather than a signature, so any check of
        // the signature against the pool's keys fails; Cognito signs its tokens with RS256.
        return encode(header.toString()) + "." + encode(claims.toString()) + "." + encode("unsigned");
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static AuthException unsupported() {
        return new AuthException("The stand-in Cognito plugin does not do this call.",
                "Use sign-up, sign-in, password reset, session fetch or sign-out.");
    }
}
