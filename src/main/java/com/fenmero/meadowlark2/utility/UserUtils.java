/*
 * Static helpers over the app's stored user state, kept in five SharedPreferences files. Server
 * preferences hold user settings exchanged with the backend, app preferences hold the session
 * token, cached JSON and bookkeeping, and the secret, function and persistent files hold flags,
 * debug settings and login details. setPreference, mergeMapPreference and setAccessoryLastStatus
 * mark each written key dirty, getDirtyPreferenceValues gathers those keys for upload, and
 * clearDirtyPreferences drops them afterwards. Programs, missions and the settings template are
 * parsed on first use into static fields, falling back to bundled raw resources. Network work is
 * returned as RxJava Single or Completable sources for callers to subscribe to.
 */
package com.fenmero.meadowlark2.utility;

import android.accounts.AuthenticatorException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.collection.ArraySet;

import com.amazonaws.mobileconnectors.cognitoauth.util.JWTParser;
import com.amazonaws.regions.Regions;
import com.amplifyframework.auth.AuthProvider;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.vallelia.ble.report.Reporter;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.RxBus;
import com.fenmero.meadowlark2.activity.DebugDialogActivity;
import com.fenmero.meadowlark2.job.PostFcmTokenJob;
import com.fenmero.meadowlark2.model.JWTBody;
import com.fenmero.meadowlark2.model.MissionsList;
import com.fenmero.meadowlark2.model.MissionsOverview;
import com.fenmero.meadowlark2.model.Partner;
import com.fenmero.meadowlark2.model.ProcessEventInfo;
import com.fenmero.meadowlark2.model.Program;
import com.fenmero.meadowlark2.model.ProgramSummary;
import com.fenmero.meadowlark2.model.ProgramsList;
import com.fenmero.meadowlark2.model.Secrets;
import com.fenmero.meadowlark2.model.TemplateJson;
import com.fenmero.meadowlark2.model.UserDrivenTopic;
import com.fenmero.meadowlark2.model.UserInfoSelector;
import com.fenmero.meadowlark2.model.data.LocalContent;
import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.internal.operators.completable.CompletableFromSingle;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.internal.operators.single.SingleDefer;
import io.reactivex.internal.operators.single.SingleDoOnSubscribe;
import io.reactivex.internal.operators.single.SingleError;
import org.joda.time.field.FieldUtils;
import io.reactivex.internal.operators.single.SingleOnErrorReturn;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StrBuilder;
import org.joda.time.Instant;
import org.json.JSONObject;

import timber.log.Timber;

import app.http.UserInfoFetcher;

import app.rx.RxBusPoster;
import app.rx.WebViewFunctionsLoader;
import app.rx.ErrorLogger;
import app.rx.CollectionToListMapper;
import app.rx.MissionsOverviewFallback;
import app.rx.MapValueMapper;
import app.rx.AmplifyLoader;
import app.rx.ProgramTypeTracker;
import app.rx.ChoiceValuePredicate;
import app.rx.ListUpdateFunction;
import app.rx.StringPassthroughFunction;
import app.rx.MissionsOverviewLoader;
import app.rx.AmplifyAuthSubscriber;
import app.rx.MissionsOverviewResolver;
import app.rx.ProgramIdZeroPredicate;
import app.rx.UserInfoSync;
import app.rx.ProgramIdMatcher;
import app.rx.WebViewCreator;
import app.rx.UserInfoProcessor;
import app.rx.FetchTimeRecorder;

public class UserUtils {

    public static final Regions awsRegion = Regions.US_WEST_2;
    /**
     * programsList, missionsList and templateJson are filled lazily by getPrograms2,
     * getMissionsList and getSettingsTemplate. A cache stays null when both the stored and the
     * bundled JSON fail to parse, so the next call tries again.
     */
    public static ProgramsList programsList;
    public static ProgramSummary programSummary;
    public static MissionsOverview missionsOverview;
    public static MissionsList missionsList;
    public static TemplateJson templateJson;
    public static List<UserDrivenTopic> userDrivenTopics;
    /**
     * Holds, per key, the time markPreferenceDirty or clearDirtyPreferences last touched it. It
     * lives only in memory, so it starts empty after a process restart.
     */
    public static final Map<String, Instant> dirtyTimestamps = new HashMap<>();

    public static boolean isFullyLoggedIn() {
        // A stored token alone is not enough: an account flagged as pre-signed-up by setLarkToken
        // still counts as not logged in.
        return getLarkToken() != null && !isPreSignedUp();
    }

    public static Single<AuthSignInResult> signInWithProvider(Activity activity, AuthProvider provider) {
        // SingleCreate hands a new emitter to AmplifyAuthSubscriber on each subscription, so every
        // subscriber starts its own sign-in.
        return new SingleCreate<>(new AmplifyAuthSubscriber(provider, activity));
    }

    public static void sendFeedback(Activity activity) {
        // Recipient and copy depend on isUatBuild. UAT builds use the partner or beta support
        // address plus a fixed copy address; other builds use the feedback address from resources
        // with no copy.
        String mailTo = isUatBuild() ? getSupportEmail() : activity.getString(R.string.feedback_mail_to);
        String cc = isUatBuild() ? "jira@support.example" : null;

        DebugDialogActivity.sendEmail(
                mailTo,
                cc,
                null,
                activity.getString(R.string.feedback_subject),
                GeneralUtils.getDebugInfo(),
                new ArrayList<>(),
                null,
                activity);
    }

    public static void saveProfilePhoto(Context context, Bitmap bitmap) {

        if (bitmap == null) {
            Timber.d("Profile photo is null.");
            return;
        }
        // getProfilePhotoDrawable reads the same file name. BitmapFactory detects the WebP data
        // from its content, not from the .jpg extension.
        String filename = "profile_photo.jpg";

        // Deleting first means that if opening the new file fails, the old photo is already gone
        // and getProfilePhotoDrawable shows the placeholder icon.
        context.deleteFile(filename);

        try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.WEBP, 99, fos);

            // The bus event is sent only after compress returns inside the try, so a write that
            // throws posts nothing.
            RxBus.post(0);

        } catch (Exception e) {
            Timber.d(e);
        }
    }

    public static Drawable getProfilePhotoDrawable(Context context, int tintColor) {

        File photoFile = new File(context.getFilesDir(), "profile_photo.jpg");

        if (photoFile.exists()) {

            // The file is decoded on every call, on the calling thread; nothing is cached.
            Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {

            return GeneralUtils.getTintedDrawable(context, R.drawable.ic_user_profile_photo, tintColor);
        }

    }

    public static boolean needsOnboarding() {

        boolean onboarded = getPersistentPreferences().getBoolean("has_onboarded", false);

        return !onboarded;
    }

    public static Set<String> getProcessedEventStrings() {
        // SharedPreferences requires that the returned set is not modified, so writers such as
        // addProcessedEvent copy it first.
        return getAppPreferences().getStringSet("processed_events", new ArraySet<>(0));
    }

    public static Set<String> getDirtyPreferences() {
        // A copy: a key marked while an upload runs stays out of the set that upload clears
        return new HashSet<>(getAppPreferences().getStringSet("dirty_preferences", new ArraySet<>(0)));
    }

    public static String fetchPublicIpAddress() {
        String ipAddress = null;
        // This call blocks on the network, and getOutsideUrl lets a run set with lark.outside_url
        // redirect it. The \\A delimiter (start of input) makes next() read the whole response
        // body as one token; an IOException is printed and yields null, which
        // DeviceInfoUpdateRunnable treats as no address.
        try (Scanner s = new Scanner(FirebasePerfUrlConnection.openStream(new URL(getOutsideUrl("https://api.ipify.org"))), "UTF-8").useDelimiter("\\A")) {
            ipAddress = s.next();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ipAddress;
    }

    public static String getChoiceDisplayName(Object choiceValue, List<TemplateJson.Property.Choice> choices) {

        // This takes the first choice accepted by ChoiceValuePredicate, or null if none matches.
        // In that case the raw value itself is turned into text by ParseUtils.asString.
        TemplateJson.Property.Choice choice = (TemplateJson.Property.Choice) Observable.fromIterable(choices)
                .filter(new ChoiceValuePredicate(choiceValue))
                .blockingFirst(null);
        if (choice != null) {
            return choice.getDisplayName();
        }
        return ParseUtils.asString(choiceValue);
    }

    public static MissionsList getMissionsList() {
        if (missionsList == null) {
            ObjectMapper objectMapper = ServerInterface.getObjectMapper();
            try {
                // With no stored list, readValue gets null and throws, so a first launch also
                // falls through to the bundled default list.
                missionsList = objectMapper.readValue(getAppPreferences().getString("missions_list", null), MissionsList.class);
            } catch (Exception e) {
                Timber.d(e);
                try {
                    // If the bundled resource fails too, missionsList stays null and null is
                    // returned.
                    missionsList = objectMapper.readValue(LarkApplication.instance.getResources().openRawResource(R.raw.default_missions_list), MissionsList.class);
                } catch (Exception e1) {
                    Timber.d(e1);
                }
            }
        }
        return missionsList;
    }

    @SuppressWarnings("rawtypes")
    public static String getInstallationSource() {
        return getServerPreferences().getString("app_installationSource", null);
    }

    public static void setInstallTimestampIfMissing()
    {
        if(!getServerPreferences().contains("app_installTimestamp"))
        {
            // Seconds since the epoch as a double, e.g. 1500 ms gives 1.5. setPreference then
            // stores it through putPreferenceValue and marks it dirty; the contains check ensures
            // it is written once.
            double timestamp = (double) (System.currentTimeMillis()) / 1000.0;
            setPreference("app_installTimestamp", timestamp);
        }
    }

    @SuppressWarnings("rawtypes")
    public static Object parseJsonValue(Object value) {

        // Only strings whose first and last characters look like a JSON object or array are
        // parsed; any other value, such as "abc" or a number, is returned unchanged. A bracketed
        // string that fails to parse gives null.
        try {
            if (value instanceof String && ((String) value).startsWith("{") && ((String) value).endsWith("}")) {
                // convert JSON object
                value = ServerInterface.getObjectMapper().readValue((String) value, new TypeReference<Map<String, Object>>() {
                });
            } else if (value instanceof String && ((String) value).startsWith("[") && ((String) value).endsWith("]")) {
                // convert JSON list
                value = ServerInterface.getObjectMapper().readValue((String) value, new TypeReference<List<Object>>() {
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            value = null;
        }
        return value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void mergeMapPreference(String key, Map<String, Object> values) {
        // A missing key reads as "{}", an empty map. New entries overwrite stored ones with the
        // same key, e.g. stored {a:1,b:2} merged with {b:3} gives {a:1,b:3}.
        Map stored = (Map) parseJsonValue(getServerPreferences().getString(key, "{}"));
        stored.putAll(values);
        try {
            // The merged map is written back and the key marked dirty only if serialization
            // succeeds; otherwise the stored value is left as it was.
            String json = ServerInterface.getObjectMapper().writeValueAsString(stored);
            getServerPreferences().edit().putString(key, json).apply();
            markPreferenceDirty(key);
        } catch (JsonProcessingException e) {
            Timber.d("exception saving list preference:" + e.toString());
        }
    }

    public static Program findProgram() {

        // The result is the first program accepted by ProgramIdMatcher, else the first accepted by
        // ProgramIdZeroPredicate, else null. The fallback is the argument to blockingFirst, so it
        // is computed on every call, before the main search.
        Program program = (Program) Observable.fromIterable(getPrograms2().getPrograms())
                .filter(ProgramIdMatcher.INSTANCE)
                .blockingFirst(
                        Observable.fromIterable(getPrograms2().getPrograms())
                                .filter(ProgramIdZeroPredicate.INSTANCE)
                                .blockingFirst(null)
                );

        return program;
    }

    @SuppressWarnings("rawtypes")
    public static Object getValueAtPath(String keyPath, Map<String, Object> dict) {
        // The walk follows dotted components: map entries by name, list entries by numeric index.
        // It descends only into HashMap instances, which is the kind getPreferenceMap builds. Once
        // the current value is neither a map nor a list, it is returned even if components remain.
        // For example, "user.items.1" on {user:{items:[a,b]}} gives b, and "user.x.y" where x
        // holds a string returns that string.
        String[] comps = SystemUtils.splitOnDots(keyPath);

        Object obj = dict;

        for (String comp : comps) {
            if (obj instanceof HashMap) {
                obj = ((Map) obj).get(comp);
            } else if (obj instanceof List) {
                obj = ((List) obj).get(Integer.parseInt(comp));
            } else {
                return obj;
            }
        }

        return obj;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void markPreferenceDirty(String key) {

        // The key "tempKey" is never queued for upload.
        if (key.equals("tempKey")) {
            return;
        }

        Timber.d("add dirty preferences: " + key);

        // Read, add, write back: the stored set changes only when the new set is applied below.
        Set<String> dirty = getDirtyPreferences();

        dirty.add(key);

        getAppPreferences().edit().putStringSet("dirty_preferences", dirty).apply();

        // remember when the key was marked, shifted ahead by a fixed offset
        Instant timestamp = new Instant();
        // safeAdd and safeMultiply throw ArithmeticException instead of wrapping around on long
        // overflow.
        long shiftedMillis = FieldUtils.safeAdd(timestamp.getMillis(), FieldUtils.safeMultiply(1094004736L, 1));
        dirtyTimestamps.put(key, shiftedMillis != timestamp.getMillis() ? new Instant(shiftedMillis) : timestamp);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void clearDirtyPreferences(Set<String> keys) {

        // This is logged before the null check, so a null set is logged as null.
        Timber.d("clear dirty preferences: %1s", StringUtils.join(keys, ","));

        // A null set clears every key that is dirty at this moment.
        if (keys == null) {
            keys = getDirtyPreferences();
        }


        // Each cleared key gets the current time in dirtyTimestamps, replacing the shifted time
        // stored when it was marked.
        for (String key : keys) {
            dirtyTimestamps.put(key, new Instant());
        }

        // The set is read again instead of reusing keys, so a key marked after the caller
        // collected its set stays dirty. For example, stored {a,b,c} with {a,b} cleared leaves
        // {c}.
        Set<String> dirty = getDirtyPreferences();

        dirty.removeAll(keys);

        getAppPreferences().edit().putStringSet("dirty_preferences", dirty).apply();
    }

    public static boolean isNewFoodLoggingEnabled() {
        return getServerPreferences().getBoolean("internal_useNewFoodLogging", false);
    }

    /**
     * Each getter opens its file in private mode through the application instance. Android returns
     * the same SharedPreferences object for the same name, so repeated calls are cheap.
     */
    public static SharedPreferences getFunctionPreferences() {
        return LarkApplication.instance.getSharedPreferences("function_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSecretPreferences() {
        return LarkApplication.instance.getSharedPreferences("secret_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAppPreferences() {
        return LarkApplication.instance.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getServerPreferences() {
        return LarkApplication.instance.getSharedPreferences("server_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPersistentPreferences() {
        return LarkApplication.instance.getSharedPreferences("persistent_app_preferences", Context.MODE_PRIVATE);
    }

    public static Set<ProcessEventInfo> getProcessedEvents() {
        Set<ProcessEventInfo> processedEvents = new ArraySet<>(0);
        Set<String> processedStrings = getProcessedEventStrings();
        // Entries that fail to parse are logged and left out, so the result can hold fewer items
        // than the stored set.
        for (String eventString : processedStrings) {
            try {
                ProcessEventInfo event = ServerInterface.getObjectMapper().readValue(eventString, ProcessEventInfo.class);
                processedEvents.add(event);
            } catch (IOException e) {
                Timber.d(e);
            }
        }
        return processedEvents;
    }

    @SuppressWarnings("rawtypes")
    public static void addProcessedEvent(ProcessEventInfo event) {
        // The stored set is copied because it must not be modified. Adding an event whose JSON
        // matches a stored string leaves the set unchanged, and a serialization failure writes the
        // unchanged set back.
        Set<String> processedStrings = new HashSet<>(getProcessedEventStrings());
        try {
            processedStrings.add(ServerInterface.getObjectMapper().writeValueAsString(event));
        } catch (JsonProcessingException e) {
            Timber.d(e);
        }
        getAppPreferences().edit().putStringSet("processed_events", processedStrings).apply();
    }

    public static boolean isPreSignedUp() {
        return getAppPreferences().getBoolean("account_isPreSignedUp", false);

    }

    public static void setIsFirstLaunch(boolean val) {
        getAppPreferences().edit().putBoolean("is_first_launch", val).apply();
    }

    public static void setGoldfinchMigrationPerformed(boolean val) {
        getSecretPreferences().edit().putBoolean("has_performed_goldfinch_migration", val).apply();
    }

    public static boolean hasPerformedGoldfinchMigration() {
        // This defaults to true, so a device that never stored the flag is treated as already
        // migrated.
        return getSecretPreferences().getBoolean("has_performed_goldfinch_migration", true);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static ArrayList readListPreference(SharedPreferences prefs, String key) {

        // A missing key reads as "[]", an empty list, and unreadable JSON is logged and also gives
        // an empty list.
        String dataString = prefs.getString(key, "[]");
        TypeFactory factory = ServerInterface.getObjectMapper().getTypeFactory();

        try {
            return ServerInterface.getObjectMapper().readValue(dataString, factory.constructCollectionType(List.class, Object.class));
        } catch (IOException e) {
            Timber.d(e);
            return new ArrayList();
        }
    }

    public static String getEmailLogin() {
        // Returns an empty string, not null, when unset; isPasswordlessLogin tests for that
        // emptiness.
        return getPersistentPreferences().getString("email_login", "");
    }

    public static void setEmailLogin(String value) {
        getPersistentPreferences().edit().putString("email_login", value).apply();
    }

    public static String getUserEmail() {
        return getServerPreferences().getString("user_email", null);
    }

    public static String getUserFirstName() {
        return getServerPreferences().getString("user_firstName", null);
    }

    public static int getUserId() {
        // Returns -1 when no id is stored; getLaunchDarklyUser then uses "-1" as the flag user's
        // key.
        return getServerPreferences().getInt("user_id", -1);
    }

    public static boolean hasFacebookId() {
        return getServerPreferences().getString("user_facebookId", null) != null;
    }

    public static boolean hasGoogleId() {
        return getServerPreferences().getString("user_googleId", null) != null;
    }

    public static boolean hasAppleId() {
        return getServerPreferences().getString("user_appleId", null) != null;
    }

    public static boolean hasAnthemId() {
        return getServerPreferences().getString("user_anthemId", null) != null;
    }

    public static boolean getBooleanSetting(String settingKey, boolean defaultValue) {

        // A key of the form $$(name) reads name from the function preferences, and $(name) reads
        // it from the server preferences. Anything else is read as it is from the function
        // preferences. For example, "$(user_isMetricUser)" reads user_isMetricUser from the server
        // preferences. A null key returns the opposite of defaultValue.
        boolean returnValue = !defaultValue;

        if (settingKey == null)
            return returnValue;

        if (isFunctionPreferenceKey(settingKey)) {
            String key = extractBetween(settingKey, "$$(");
            returnValue = getFunctionPreferences().getBoolean(key, defaultValue);
        } else if (isAccountPreferenceKey(settingKey)) {
            String key = extractBetween(settingKey, "$(");
            returnValue = getServerPreferences().getBoolean(key, defaultValue);
        } else {
            // fallback case -> try getting bool val from function_preferences
            returnValue = getFunctionPreferences().getBoolean(settingKey, defaultValue);
        }

        return returnValue;
    }

    public static String getStringSetting(String settingKey, String defaultVal) {
        // This uses the same key forms as getBooleanSetting, but an unprefixed key is not looked
        // up: it returns defaultVal. A null key returns null.
        String retVal = null;

        if (settingKey == null)
            return retVal;

        if (isFunctionPreferenceKey(settingKey)) {
            String key = extractBetween(settingKey, "$$(");
            retVal = getFunctionPreferences().getString(key, defaultVal);
        } else if (isAccountPreferenceKey(settingKey)) {
            String key = extractBetween(settingKey, "$(");
            retVal = getServerPreferences().getString(key, defaultVal);
        } else {
            retVal = defaultVal;
        }
        return retVal;
    }

    public static boolean isFunctionPreferenceKey(String settingKey) {
        // A key is valid only with exactly one ')' and that ')' at the end. For example, "$$(a)"
        // passes and "$$(a)b)" fails. extractBetween depends on this, since it cuts at the first
        // ')'.
        boolean isPrefKey = settingKey.startsWith("$$(") && settingKey.endsWith(")");
        isPrefKey = isPrefKey && StringUtils.countMatches(settingKey, ")") == 1;
        return isPrefKey;
    }

    public static boolean isAccountPreferenceKey(String settingKey) {
        boolean isPrefKey = settingKey.startsWith("$(") && settingKey.endsWith(")");
        isPrefKey = isPrefKey && StringUtils.countMatches(settingKey, ")") == 1;
        return isPrefKey;
    }

    public static boolean isManualWeightLoggingAllowed() {
        return getFunctionPreferences().getBoolean("allowManualLoggingForWeight", true);
    }

    public static boolean isIapOrPilotUser() {
        // Either flag grants the status. The pilot flag is read through getBooleanValue with an
        // explicit false, so a missing key reads false.
        return UserUtils.getFunctionPreferences().getBoolean("isIAPUser", false) || UserUtils.getBooleanValue("account_isPilotUser", false);
    }

    public static boolean isTestingLinearizedMissions() {
        Boolean isTestingLinearizedMissions = null;
        // The contains check makes an absent key false. A present key is read through
        // getBooleanPreference with a null default, which only matters for a stored value.
        if (getServerPreferences().contains("mission_isTestingLinearizedMissions")) {
            isTestingLinearizedMissions = UserUtils.getBooleanValue("mission_isTestingLinearizedMissions", null);
        }
        return (isTestingLinearizedMissions != null && isTestingLinearizedMissions);
    }

    public static boolean isNewMissionUiEnabled() {
        return getSecretPreferences().getBoolean("use_new_mission_ui", false);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Single<MissionsOverview> getMissionSummary() {
        Single missionSummary;
        // With the new mission UI, the summary endpoint is used; otherwise fetchMissions is used.
        // Both paths fail with an AuthenticatorException when no session token is stored. Errors
        // are turned into a value by MissionsOverviewFallback before MissionsOverviewResolver maps
        // the result.
        if (isNewMissionUiEnabled()) {
            if (getLarkToken() == null) {
                AuthenticatorException tokenMissingException = new AuthenticatorException("Access token is missing.");
                // SingleError asks the supplier on each subscription, and this supplier returns
                // the same exception instance every time.
                missionSummary = new SingleError<>(() -> tokenMissingException);
            } else {
                missionSummary = ServerInterface.getServerInterface().getUserMissionSummary();
            }
        } else {
            missionSummary = fetchMissions();
        }
        return new SingleOnErrorReturn<>(missionSummary, MissionsOverviewFallback.INSTANCE, null)
                .map(MissionsOverviewResolver.INSTANCE);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Single<MissionsOverview> fetchMissions() {
        Single missionsResponseSingle;
        if (getLarkToken() == null) {
            AuthenticatorException tokenMissingException = new AuthenticatorException("Access token is missing.");
            missionsResponseSingle = new SingleError<>(() -> tokenMissingException);
        } else {
            missionsResponseSingle = ServerInterface.getServerInterface().getMissions();
        }
        // observeOn moves only the delivery of MissionsOverviewLoader's results to the IO
        // scheduler; it does not move the request itself.
        return missionsResponseSingle
                .flatMap(MissionsOverviewLoader.INSTANCE)
                .observeOn(Schedulers.io());
    }

    public static String getLarkToken() {
        return getAppPreferences().getString("lark.user.token", null);
    }

    public static String getUsername() {
        return getAppPreferences().getString("username", null);
    }

    public static String getAutoLoginCode() {
        return getAppPreferences().getString("autoLoginCode", null);
    }

    public static boolean isSwappingJwt() {
        return getSecretPreferences().getBoolean("isSwappingJwt", false);
    }

    public static JWTBody getJwtBody() {
        String accessToken = getLarkToken();
        // The stored token's payload is decoded to JSON and then mapped onto JWTBody with a fresh
        // ObjectMapper. A missing token, or a failure at either step, gives null.
        if (accessToken != null) {
            JSONObject jwt = null;
            try {
                jwt = JWTParser.getPayload(accessToken);
            } catch (Exception e) {
                Timber.d(e, "getJWTBody parse failure");
                return null;
            }

            String payload = jwt.toString();
            if (payload != null) {
                try {
                    ObjectMapper jwMapper = new ObjectMapper();
                    return jwMapper.readValue(payload, JWTBody.class);
                } catch (Exception e) {
                    Timber.d(e, "Issue with JWT payload format");
                    return null;
                }
            }
            Timber.d("JWT Payload String is null");
        } else {
            Timber.d("JWT Token is not available");
        }
        return null;
    }

    public static boolean isCognitoUser() {
        JWTBody body = getJwtBody();
        // Any issuer containing "cognito" counts. A missing or unreadable token gives false, which
        // isSessionStale reads as stale.
        return body != null && body.getIssuer() != null && body.getIssuer().contains("cognito");
    }

    public static boolean hasFullAccess() {
        // Access is full unless account_accessConvoOnly is set, and IAP or pilot users have full
        // access regardless.
        return isIapOrPilotUser() ||
                !getServerPreferences().getBoolean("account_accessConvoOnly", false);
    }

    public static boolean shouldShowNewIcons() {
        return getBooleanValue("showNewIcons", true);
    }

    public static void setAccessoryLastStatus(String lastStatus) {
        Timber.d("set accessory_lastStatus: " + lastStatus);
        getServerPreferences()
                .edit()
                .putString("accessory_lastStatus", lastStatus)
                .apply();

        markPreferenceDirty("accessory_lastStatus");
    }

    public static ProgramsList getPrograms2() {
        if (programsList == null) {
            ObjectMapper objectMapper = ServerInterface.getObjectMapper();
            try {
                // Unlike getMissionsList, a missing stored list goes straight to the bundled
                // default. A stored list that fails to parse also falls back to it, and if the
                // default fails too, the cache stays null.
                String savedList = getAppPreferences().getString("programs_list", null);
                if (savedList == null) {
                    programsList = objectMapper.readValue(LarkApplication.instance.getResources().openRawResource(R.raw.default_programs_list), ProgramsList.class);
                } else {
                    programsList = objectMapper.readValue(savedList, ProgramsList.class);
                }
            } catch (Exception e) {
                Timber.d(e);
                try {
                    programsList = objectMapper.readValue(LarkApplication.instance.getResources().openRawResource(R.raw.default_programs_list), ProgramsList.class);
                } catch (Exception eInternal) {
                    Timber.d(eInternal);
                }
            }
        }
        return programsList;
    }

    public static boolean isNewDashboardEnabled() {
        return getSecretPreferences().getBoolean("dashboard_isUsingNewDashboard", true);
    }

    public static int getIntPreference(String key, int defaultValue) {
        try {
            // A key written as a long makes getInt throw ClassCastException. It is then read as a
            // long and narrowed to its low 32 bits, e.g. 4294967301 becomes 5.
            return getServerPreferences().getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return Long.valueOf(getServerPreferences().getLong(key, defaultValue)).intValue();
        }
    }


    public static Boolean getBooleanPreference(SharedPreferences prefs, String key, Boolean defaultValue) {
        try {
            // The default is chosen in this order: an explicit defaultValue wins; with null, the
            // template property's default is used, or false if there is none. For example, an
            // absent key with a null defaultValue and a template default of true gives true.
            TemplateJson.Property property = TemplateJson.Property.getPropertyFromKeyPath(getSettingsTemplate().getKeyProperties(), key);
            Boolean pref = null;
            if (property != null) {
                pref = (Boolean) property.getDefaultValue();
            }
            pref = pref == null ? false : pref;
            pref = prefs.getBoolean(key, defaultValue == null ? pref : defaultValue);
            return pref;
        } catch (ClassCastException e) {
            SystemUtils.reportError(e, "setting key: " + key);
            // A value stored as an int makes getBoolean throw. The error is reported and the int
            // is read instead, with 1 as true and anything else as false.
            return prefs.getInt(key, 0) == 1;
        }
    }


    public static void setLastVisitedDataTab(String tabKey) {
        getPersistentPreferences().edit().putString("last_visited_data_tab", tabKey).apply();
    }

    public static Boolean getBooleanValue(String key, Boolean defaultValue) {
        return getBooleanPreference(getServerPreferences(), key, defaultValue);
    }

    public static void setBooleanPreference(String key, boolean value) {
        // This writes to the secret preferences, not the server preferences that getBooleanValue
        // reads, and marks nothing dirty.
        getSecretPreferences().edit().putBoolean(key, value).apply();
    }

    public static boolean isUatBuild() {
        boolean returnValue = false;
        for (String name : "appStore".split("_")) {
            if (name.equals("uat")) {
                returnValue = true;
                break;
            }
        }

        return returnValue;
    }

    public static boolean isProductionServer() {
        // This compares the URL from getServerUrlString, not getServerUrl, so a debug-menu or
        // system-property override does not change the answer. Either the production or the
        // pre-production entry of Secrets counts.
        if (getServerUrlString().equals(Secrets.getServerUrl("ServerUrlStringProd")) || getServerUrlString().equals(Secrets.getServerUrl("ServerUrlStringPreProd"))) {
            return true;
        } else {
            return false;
        }
    }

    public static String getServerUrlName() {
        String prodUrl = getServerUrlString();
        // The name is the Secrets key without its ServerUrlString prefix, e.g. ServerUrlStringProd
        // gives "Prod". When no key matches, the name is "Custom".
        for (String key : Secrets.getKeysWithPrefix("ServerUrlString")) {
            if (Secrets.getServerUrl(key).equals(prodUrl)) {
                return key.replace("ServerUrlString", "");
            }
        }
        return "Custom";
    }

    public static String[] getCustomServerUrls() {
        String urlsString = getSecretPreferences().getString("custom_server_urls", null);
        // The URLs are stored as one newline-separated string; an unset value gives an empty
        // array.
        return urlsString == null ? new String[0] : urlsString.split("\n");
    }

    public static void addCustomServerUrl(String addedUrl) {
        ArrayList<String> customUrlList = new ArrayList<>(Arrays.asList(getCustomServerUrls()));
        // Duplicates are skipped, so adding the same URL twice stores it once, and the order of
        // addition is kept.
        if (!customUrlList.contains(addedUrl)) {
            customUrlList.add(addedUrl);
            getSecretPreferences().edit().putString("custom_server_urls", TextUtils.join("\n", customUrlList)).apply();
        }
    }

    public static String[] getServerUrls() {
        // The array is built as the Secrets keys followed by the custom URLs. Then only the
        // leading key part is replaced by the URLs those keys name. For example, keys
        // [ServerUrlStringProd] and custom [u1] give [production URL, u1].
        String[] fromKeys = ArrayUtils.addAll(Secrets.getKeysWithPrefix("ServerUrlString"), getCustomServerUrls());
        String[] urls = fromKeys.clone();
        for (int index = 0; index < Secrets.getKeysWithPrefix("ServerUrlString").length; index++) {
            urls[index] = Secrets.getServerUrl(fromKeys[index]);
        }
        return urls;
    }

    public static String interpolateValues(String template) {
        if (template == null) {
            return null;
        }
        List<String> tokens = GeneralUtils.extractBetween(template, "$(", ")");
        StrBuilder message = new StrBuilder(template);

        // Each $(key) token is replaced by its stored value, read through getPreferenceValue and
        // passed through convertLongToDouble. replaceAll swaps every occurrence, so a token used
        // twice needs one pass.
        for (String token : tokens) {
            String hashVal = null;
            Object value = getPreferenceValue(token);
            hashVal = String.valueOf(SystemUtils.convertLongToDouble(value));
            message.replaceAll(String.format("$(%s)", token), hashVal);
        }
        return message.toString();
    }

    public static String replaceTemplateTokens(String template) {
        String message = null;
        if (template != null) {
            // The template is expanded in two passes. First, $(key) tokens become display values
            // from getDisplayValue; then each $${...} block is parsed as the body of a JSON object
            // into LocalContent and replaced by its stringValue. Because the first pass comes
            // first, a display value that itself contains $${...} is expanded too. A block that
            // fails to parse stays in the text as written.
            List<String> tokens = GeneralUtils.extractBetween(template, "$(", ")");
            StrBuilder strBuilder = new StrBuilder(template);
            for (String token : tokens) {
                String value = getDisplayValue(token);
                strBuilder.replaceAll(String.format("$(%s)", token), value);
            }
            message = strBuilder.toString();

            List<String> jsonTokens = GeneralUtils.extractBetween(message, "$${", "}");
            if (jsonTokens.size() > 0) {
                strBuilder = new StrBuilder(message);
                for (String jsonToken : jsonTokens) {
                    try {
                        String jsonTokenVal = ServerInterface.getObjectMapper().readValue("{" + jsonToken + "}", LocalContent.class).stringValue();
                        strBuilder.replaceAll(String.format("$${%s}", jsonToken), jsonTokenVal);
                    } catch (IOException e) {
                        Timber.d(e);
                    }
                }
                message = strBuilder.toString();
            }
        }
        return message;
    }

    public static void setPreferences(@SuppressWarnings("rawtypes") Map map) {

        // All entries go through one editor and a single apply. Unlike setPreference, keys are
        // neither split on dots nor marked dirty, so these values are not queued for upload.
        if (map.isEmpty()) {
            return;
        }

        SharedPreferences.Editor editor = getServerPreferences().edit();

        for (Object entry : map.entrySet()) {

            @SuppressWarnings("rawtypes")
            Map.Entry pair = (Map.Entry) entry;

            putPreferenceValue(editor, (String) pair.getKey(), pair.getValue());
        }
        editor.apply();
    }

    public static void putPreferenceValue(SharedPreferences.Editor editor, String key, Object value) {
        try {
            // Null removes the key, so a map entry with a null value deletes the stored setting.
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float || value instanceof Double || value instanceof Long) {
                // Float, Double and Long all end up as a long holding the raw IEEE-754 bits of the
                // double, so they are read back through Double.longBitsToDouble. For example, 1.0
                // is stored as 4607182418800017408.
                double doubleValue = ParseUtils.parseTimestampDouble(value);
                long longValue = Double.doubleToRawLongBits(doubleValue);
                editor.putLong(key, longValue);
            } else if (value instanceof Integer) {
                editor.putInt(key, (int) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof HashMap || value instanceof ArrayList) {
                editor.putString(
                        key,
                        ServerInterface.getObjectMapper().writeValueAsString(value)
                );
            } else {
                Timber.d("Skipping preference %s of type %s.", key, value.getClass().toString());
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    public static void setPreference(String key, Object value) {

        String[] comps = SystemUtils.splitOnDots(key);

        String firstKey = comps[0];

        // A dotted key such as "goals.weight" loads the top-level entry for "goals" through
        // getPreferenceMap and passes it to putNestedPreference with the template's key
        // properties. Whatever that map then holds under "goals" is what gets stored.
        if (comps.length > 1) {

            Set<String> keySet = new HashSet<>();
            keySet.add(firstKey);

            Map<String, Object> dict = getPreferenceMap(keySet);

            putNestedPreference(key, value, dict, "", getSettingsTemplate().getKeyProperties());

            value = dict.get(firstKey);
        }

        SharedPreferences.Editor editor = getServerPreferences().edit();

        putPreferenceValue(editor, firstKey, value);

        editor.apply();

        // Only the top-level key is marked dirty, so the whole nested value is uploaded again.
        markPreferenceDirty(firstKey);
    }

    public static void setAutoLoginCode(String autoLoginCode) {
        getAppPreferences().edit().putString("autoLoginCode", autoLoginCode).apply();
    }

    public static void setUsername(String username) {
        getAppPreferences().edit().putString("username", username).apply();
    }

    public static String getMedicalPhoneNumber() {
        return getServerPreferences().getString("medical_phoneNumber", null);
    }

    public static Map<String, Object> getDirtyPreferenceValues() {
        Set<String> dirtyPreferences = getDirtyPreferences();
        // Returning early skips reading the preferences when nothing is dirty. getPreferenceMap
        // would treat a null set as every key, but this set is never null.
        if (dirtyPreferences.isEmpty()) {
            return new HashMap<>();
        }
        return getPreferenceMap(dirtyPreferences);
    }

    public static Object getPreferenceValue(String keyPath) {

        String[] comps = SystemUtils.splitOnDots(keyPath);

        if (comps.length > 0) {

            String firstKey = comps[0];

            Set<String> keySet = new HashSet<>();
            keySet.add(firstKey);

            // Only the first component's entry is loaded. getValueAtPath then walks the full path,
            // and its first step reads that same entry from the one-key map. An empty component
            // array gives null.
            Map<String, Object> dict = getPreferenceMap(keySet);

            return getValueAtPath(keyPath, dict);
        }

        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Map<String, Object> getPreferenceMap(Set<String> dirtyPreferences) {
        Map<String, ?> prefs = getServerPreferences().getAll();

        // blockingGet builds the map on the calling thread. A null set means every stored key, so
        // callers pass a set to limit the read.
        return (Map) Observable.fromIterable(dirtyPreferences != null ? dirtyPreferences : prefs.keySet())
                .toMap(StringPassthroughFunction.INSTANCE, new MapValueMapper(prefs))
                .blockingGet();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void putNestedPreference(
            String keyPath,
            Object value,
            Object dict,
            String root,
            Map<String, TemplateJson.Property> keyProperties
    ) {
        // The method recurses one path component at a time. root holds the components already
        // walked, e.g. "goals.", so the template lookup sees the path from the top. At the last
        // component, the value is written with putValueAtKey. A missing container is created as a
        // map or a list only when the template marks that path as an object or an array property.
        // Otherwise, or when dict is neither a HashMap nor a List, nothing is written.
        String[] comps = SystemUtils.splitOnDots(keyPath);

        if (comps.length == 1) {
            putValueAtKey(dict, keyPath, value);
            return;
        }

        String firstKey = comps[0];

        Object subDict = null;

        if (dict instanceof HashMap) {
            subDict = ((Map) dict).get(firstKey);
        } else if (dict instanceof List) {
            try {
                int index = Integer.parseInt(firstKey);
                List list = (List) dict;
                // An index outside the list leaves subDict null, so a new container may be created
                // below, and putValueAtKey appends it at the end. For example, index 5 on a
                // two-element list lands at index 2.
                if (index >= 0 && index < list.size()) {
                    subDict = list.get(index);
                }
            } catch (NumberFormatException nEx) {
                Timber.d("trying to get non numeric index to a list");
            }
        } else {
            return;
        }

        TemplateJson.Property property = TemplateJson.Property.getPropertyFromKeyPath(keyProperties, root + firstKey);

        if (subDict == null) {
            if (property instanceof TemplateJson.ObjectProperty) {
                subDict = new HashMap<String, Object>();
            } else if (property instanceof TemplateJson.ArrayProperty) {
                subDict = new ArrayList<>();
            } else {
                return;
            }
            putValueAtKey(dict, firstKey, subDict);
        }

        // rejoin the remaining key path components with dots
        String strippedKey = null;
        String[] strippedComps = Arrays.copyOfRange(comps, 1, comps.length);
        StringBuilder keyBuilder = new StringBuilder();
        for (int index = 0; index < strippedComps.length; index++) {
            if (index > 0) {
                keyBuilder.append(".");
            }
            if (strippedComps[index] != null) {
                keyBuilder.append(strippedComps[index]);
            }
        }
        strippedKey = keyBuilder.toString();

        // root grows by one component per level, e.g. "" then "goals." then "goals.targets.".
        putNestedPreference(
                strippedKey,
                value,
                subDict,
                root + firstKey + ".",
                keyProperties
        );

    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void putValueAtKey(Object dict, String key, Object value) {
        // On a list, an index below the size replaces that element and any larger index appends at
        // the end. For example, "7" on a three-element list adds a fourth element. Values that are
        // neither a HashMap nor a List are ignored.
        if (dict instanceof HashMap) {
            ((Map) dict).put(key, value);
        } else if (dict instanceof List) {
            try {
                Integer index = Integer.parseInt(key);
                if (index < ((List) dict).size()) {
                    ((List) dict).set(index, value);
                } else {
                    ((List) dict).add(value);
                }
            } catch (NumberFormatException nEx) {
                Timber.d("trying to set non numeric index to a list");
            }
        }
    }

    public static boolean isMetricUser() {
        return getBooleanValue("user_isMetricUser", false);
    }

    public static String getBrazeId() {
        return getServerPreferences().getString("marketing_brazeId", null);
    }

    public static boolean hasDecidedPreSignUpUi() {
        return getPersistentPreferences().getBoolean("has_decided_pre_sign_up_ui", false);
    }

    public static String getSupportEmail() {
        // When no partner is found, a fixed beta support address is used.
        return getPartner() != null ? getPartner().getSupportEmail() : "beta@support.example";
    }

    public static Partner getPartner() {
        // The partner is looked up first by the stored program_partner id. If that finds none, the
        // first loaded partner whose identifying setting key exists in the server preferences is
        // used, so the order of loaded partners decides ties. The result is null when neither step
        // finds one.
        String partnerId = getServerPreferences().getString("program_partner", null);
        Partner partner = Reporter.findPartner(partnerId);
        if (partner == null) {
            for (Partner availablePartner : Reporter.loadPartners()) {
                if (getServerPreferences().contains(availablePartner.getIdentifyingSettingKey())) {
                    partner = availablePartner;
                    break;
                }
            }
        }
        return partner;
    }

    public static void setLarkToken(String larkToken, boolean preSignedUp) {
        // The token is stored together with the pre-signup flag that isFullyLoggedIn checks.
        // Putting a null token removes the entry.
        getAppPreferences().edit().putString("lark.user.token", larkToken).apply();
        getAppPreferences().edit().putBoolean("account_isPreSignedUp", preSignedUp).apply();
    }

    public static void setCurrentMission(MissionsOverview.Mission mission) {
        // The in-memory overview is updated only if it is already loaded, but the stored copy is
        // rewritten on every call.
        if (missionsOverview != null) {
            missionsOverview.setCurrentMission(mission);
        }

        ObjectMapper objectMapper = ServerInterface.getObjectMapper();
        try {
            // remove and putString of the same key in one edit leave the new value, because
            // Android applies removals before puts.
            getAppPreferences()
                    .edit()
                    .remove("current_mission")
                    .putString("current_mission", objectMapper.writeValueAsString(mission))
                    .apply();
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Completable listenForCompletion() {
        return new CompletableCreate(UserInfoSync.INSTANCE);
    }

    public static Completable updateUserInfoDefault() {
        return updateUserInfo(null);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Completable updateUserInfo(UserInfoSelector selector) {

        // The IAP or pilot status is captured when this method is called, not at subscription, and
        // it is handed to ProgramTypeTracker after completion.
        boolean isIapUser = UserUtils.isIapOrPilotUser();

        HashMap timestamps = new HashMap<>();

        // Nothing is fetched until subscription, and each subscription asks UserInfoFetcher for a
        // new source. FetchTimeRecorder runs on subscribe and shares the timestamps map with
        // UserInfoProcessor, which handles the fetched result; that map is shared by every
        // subscription of the returned Completable.
        return new SingleDoOnSubscribe<>(new SingleDefer<>(new UserInfoFetcher(selector)), new FetchTimeRecorder(timestamps))
                .flatMapCompletable(new UserInfoProcessor(selector, timestamps))
                .doOnComplete(new ProgramTypeTracker(isIapUser));

    }

    public static String getDisplayValue(String settingKey) {
        TemplateJson template = getSettingsTemplate();
        return getDisplayValueForProperty(settingKey, template.getKeyProperties());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static String getDisplayValueForProperty(String settingKey,
                                                    Map<String, TemplateJson.Property> keyProperties) {

        Object valueKeyObj = getPreferenceValue(settingKey);
        String value = ParseUtils.asString(valueKeyObj);

        TemplateJson.Property property = TemplateJson.Property.getPropertyFromKeyPath(keyProperties, settingKey);

        // Without a template property for the key, the raw value is returned as text.
        if (property == null) {
            return value;
        }

        List<TemplateJson.Property.Choice> validValues = property.getValidValues();

        // Only ArrayList values take the list path. An empty list gives "None". Otherwise, the
        // elements are mapped through ListUpdateFunction when the property has valid values, and
        // then joined, e.g. ["a","b"] with no valid values gives "a, b".
        if (valueKeyObj instanceof ArrayList) {

            // ARRAY

            List array = (ArrayList) valueKeyObj;
            if (array.size() == 0) {
                return "None";
            }
            if (validValues != null) {
                array = (List) Observable.fromIterable(array)
                        .map(new ListUpdateFunction(validValues))
                        .toList()
                        .blockingGet();
            }
            value = TextUtils.join(", ", array.toArray());
        } else if (validValues != null) {
            // VALUE IN ARRAY
            value = ParseUtils.asString(getChoiceDisplayName(valueKeyObj, validValues));
        }

        return value;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @SuppressLint("SetJavaScriptEnabled")
    public static Completable initializeWebView(Context context) {
        // subscribeOn runs the subscription, and so the WebView creation, on the main thread, as
        // Android requires for WebViews. The later steps run on the computation scheduler.
        // CompletableFromSingle drops the resulting list, and RxBusPoster runs once the chain
        // completes.
        return new CompletableFromSingle<>(
                new SingleCreate<>(new WebViewCreator(context))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.computation())
                        .map(WebViewFunctionsLoader.INSTANCE)
                        .flatMap(CollectionToListMapper.INSTANCE)
        ).doOnComplete(RxBusPoster.INSTANCE);
    }

    public static void initialize(Context context) {
        // This is fire and forget: errors go to ErrorLogger, and the subscription is not kept, so
        // it cannot be cancelled.
        initializeWebView(context).subscribe(Functions.EMPTY_ACTION, ErrorLogger.INSTANCE);
    }

    public static String extractBetween(String source, String prefix) {
        String outValue = "";
        // The result is the text after the first prefix, up to the first ')' anywhere in the
        // source, e.g. ("$$(a)", "$$(") gives "a". It is "" when either the prefix or ')' is
        // missing.
        int index = source.indexOf(prefix);
        int lastIndex = source.indexOf(")");
        if (index != -1 && lastIndex != -1) {
            outValue = source.substring(prefix.length() + index, lastIndex);
        }
        return outValue;
    }

    // Capitalizes the first letter of each whitespace-separated word.
    public static String capitalizeWords(String stringToCapitalize) {

        if (TextUtils.isEmpty(stringToCapitalize)) {
            return stringToCapitalize;
        }

        char[] stringChars = stringToCapitalize.toCharArray();
        StringBuilder builder = new StringBuilder();
        boolean capitalizeNextChar = true;
        for (char currentChar : stringChars) {
            // Only the first letter after whitespace is upper-cased; later letters keep their
            // case. Digits or symbols are passed over until a letter appears, e.g. "hello 2nd
            // world" gives "Hello 2Nd World".
            if (capitalizeNextChar && Character.isLetter(currentChar)) {
                currentChar = Character.toUpperCase(currentChar);
                capitalizeNextChar = false;
            }

            if (Character.isWhitespace(currentChar)) {
                capitalizeNextChar = true;
            }

            builder.append(currentChar);
        }

        return builder.toString();
    }

    public static void clearUserIdentity() {
        // Empty strings are stored instead of removing the entries, so getAutoLoginCode returns ""
        // and isTokenLogin becomes false.
        UserUtils.setAutoLoginCode("");
        UserUtils.setUsername("");
    }

    public static String getServerUrlString() {
        // This is the production entry from Secrets; getServerUrl falls back to it when no
        // override is set.
        return Secrets.getServerUrl("ServerUrlStringProd");
    }

    public static TemplateJson getSettingsTemplate() {
        if (templateJson == null) {
            ObjectMapper objectMapper = ServerInterface.getObjectMapper();
            try {
                // This follows the same lazy pattern as getMissionsList: the stored JSON first,
                // then the bundled default, else null until the next call.
                templateJson = objectMapper
                        .readValue(
                                getAppPreferences()
                                        .getString("template_json", null),
                                TemplateJson.class);
            } catch (Exception e) {
                Timber.d(e);
                try {
                    templateJson = objectMapper
                            .readValue(
                                    LarkApplication.instance
                                            .getResources()
                                            .openRawResource(
                                                    R.raw.default_settings_template),
                                    TemplateJson.class);
                } catch (Exception eInternal) {
                    Timber.d(eInternal);
                }
            }
        }
        return templateJson;
    }

    public static Single<String> fetchDeviceToken() {
        return new SingleCreate<String>(
                AmplifyLoader.INSTANCE
        );
    }

    /**
     * The Cognito session's id token, for a request whose session the server refused. With no
     * Cognito session ("null") there is nothing to retry with: the user is signed out to the start
     * screen.
     */
    public static Single<String> getDeviceTokenOrLogout() {
        return fetchDeviceToken().doOnSuccess(token -> {
            // doOnSuccess signs out as a side effect and still emits "null" downstream, so
            // subscribers see that value too.
            if ("null".equals(token)) {
                SystemUtils.signOutAuth(LarkApplication.instance);
            }
        });
    }

    public static void uploadFcmToken() {

        String fcmToken = getSecretPreferences().getString("fcm_token", null);
        // A background job is queued only when both an FCM token and a session token are stored.
        // The FCM token read here is the one FcmTokenSuccessListener saves.
        if (fcmToken != null && getLarkToken() != null) {
            LarkApplication.instance.jobManager.addJobInBackground(new PostFcmTokenJob(fcmToken));
        }
    }

    /**
     * The backend's base URL. A run points the app at another server with the system property
     * lark.server_url; next comes the server picked in the debug menu (server_url), else the
     * production server.
     */
    public static String getServerUrl() {
        String url = System.getProperty("lark.server_url");
        if (url == null) {
            url = getSecretPreferences().getString("server_url", null);
        }
        return url != null ? url : getServerUrlString();
    }

    /**
     * An outside URL that the code names. When a run sets the system property lark.outside_url,
     * its scheme, host and port take the place of the URL's own; the path and query stay.
     */
    public static String getOutsideUrl(String url) {
        String base = System.getProperty("lark.outside_url");
        if (base == null) {
            return url;
        }
        // Fragments and user info are dropped, and the trailing '/' is removed from the base so
        // the path's own '/' is not doubled. For example, path /v1/x with query q=1 on a base
        // ending in '/' gives the base without its '/' followed by /v1/x?q=1.
        java.net.URI uri = java.net.URI.create(url);
        String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            rest += "?" + uri.getRawQuery();
        }
        return StringUtils.removeEnd(base, "/") + (rest.startsWith("/") ? rest : "/" + rest);
    }

    /**
     * An AWS client sent to lark.outside_url when a run sets it (the endpoint is the service's own
     * URL, whose scheme, host and port give way as in getOutsideUrl); else the client as it is.
     */
    public static <T extends com.amazonaws.AmazonWebServiceClient> T atOutsideUrl(T client, String endpoint) {
        if (System.getProperty("lark.outside_url") != null) {
            client.setEndpoint(getOutsideUrl(endpoint));
        }
        return client;
    }

    /**
     * A string feature flag; "null" when the flag client is not ready or has no value.
     */
    public static String getFlagValue(String key) {
        try {
            return com.launchdarkly.android.LDClient.get().stringVariation(key, "null");
        } catch (com.launchdarkly.android.LaunchDarklyException e) {
            Timber.d(e);
            return "null";
        }
    }

    /** The user that feature flags are evaluated for. */
    public static com.launchdarkly.android.LDUser getLaunchDarklyUser() {
        // The user is keyed by the user id as text, so every device without a stored id shares the
        // key "-1".
        return new com.launchdarkly.android.LDUser.Builder(String.valueOf(getUserId())).build();
    }

    /** Fetches and stores the user info, like updateUserInfoDefault, and then emits true. */
    public static Single<Boolean> fetchUserInfo() {
        return updateUserInfoDefault().toSingleDefault(Boolean.TRUE);
    }

    public static boolean hasKeycloakId() {
        return getServerPreferences().getString("user_keycloakId", null) != null;
    }

    /** Signed in through Facebook, Google or Apple. */
    public static boolean isSocialLogin() {
        return hasFacebookId() || hasGoogleId() || hasAppleId();
    }

    /** Signed in through a partner's identity provider. */
    public static boolean isExternalLogin() {
        return hasAnthemId() || hasKeycloakId();
    }

    /** Signed in with the code of an auto-login link. */
    public static boolean isTokenLogin() {
        return !TextUtils.isEmpty(getAutoLoginCode());
    }

    /** No e-mail and password sign-in is stored on this device. */
    public static boolean isPasswordlessLogin() {
        return TextUtils.isEmpty(getEmailLogin());
    }

    /** Accounts that a partner manages. */
    public static boolean isManagedAccount() {
        return getPartner() != null;
    }

    public static boolean isProLabelHidden() {
        return getFunctionPreferences().getBoolean("hideProLabel", false);
    }

    /** A session token from before the Cognito sign-in. */
    public static boolean isSessionStale() {
        // Any session whose JWT lacks a cognito issuer counts as stale, including a missing or
        // unreadable token.
        return !isCognitoUser();
    }

    /** The session token has been replaced by a JWT from the server. */
    public static boolean isSessionRefreshed() {
        return getAppPreferences().getBoolean("appTokenIsJWT", false);
    }

}
