/*
 * Static helpers used across the app: a debug-info text block, number and duration formatting, a
 * chat-bubble outline, bounds and date checks, token extraction, and link handling. Links go
 * through openLink, which picks a target by URL shape and usually hands off to openUrl; openUrl
 * reports each visit through reportUrlVisit, which posts it to a tracking endpoint and logs an
 * analytics event. Three public static fields hold shared node-timing state: reportNodeSpeed reads
 * nodeCount and totalTimeMillis, resetTimeTracking zeroes them, and startTimeTracking only records
 * a start time.
 */
package com.fenmero.meadowlark2.utility;

import androidx.core.graphics.drawable.DrawableCompat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.browser.customtabs.CustomTabsIntent;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import com.amazonaws.regions.Regions;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.RecordingClient;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.WebViewActivity;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.data.AppAnalyticsEvent;
import com.fenmero.meadowlark2.model.requests.ReportInfoRequest;
import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.rx.ErrorLogger;
import app.rx.FirstValueMapper;
import app.rx.RetryDelayer;

import app.util.StringHelpers;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeFieldType;
import org.joda.time.DateTimeZone;
import org.joda.time.Instant;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONObject;

import timber.log.Timber;

public class GeneralUtils {

    /**
     * Builds a multi-line report of account, build, zone, current UTC instant, Android release,
     * device and stored program preferences. Partner, instance ID and locale lines are added only
     * when their values are non-null. Each later line is prefixed with a newline rather than
     * terminated by one, so the block ends with the dashed separator and no blank line.
     */
    public static String getDebugInfo() {
        StringBuilder message = StringHelpers.newBuilderWith("Account: ")
            .append(UserUtils.getUserId()).append("\n");
        message.append("Build: ").append(getAppVersion()).append("\n");
        message.append("Time Zone: ").append(DateTimeZone.getDefault().getID()).append("\n");
        message.append("GMT Time: ").append(new Instant().toString()).append("\n");
        message.append("Android Version: ");
        Pair<String, Integer> androidVersion = getAndroidVersion();
        message.append(androidVersion.first).append(" (SDK: ").append(androidVersion.second).append(")").append("\n");
        message.append("Device Info: ").append(Build.MANUFACTURER)
                .append(", ").append(Build.MODEL).append("\n");
        // Prints -1 when no conversation id has been stored.
        message.append("UC: ").append(UserUtils.getAppPreferences().getLong("mostRecentConversationId", -1L)).append("\n");
        message.append("PTID: ").append(UserUtils.getServerPreferences().getInt("program_typeId", 0));
        String partnerCodeName = UserUtils.getPartner() != null ? UserUtils.getPartner().getCodeName() : null;
        if (partnerCodeName != null) {
            message.append("\n").append("PTN: ").append(partnerCodeName);
        }
        // The default for the plan id is 3, unlike the 0 used for the type id above.
        message.append("\n").append("PLID: ").append(UserUtils.getServerPreferences().getInt("program_planId", 3));
        if (SystemUtils.getFirebaseInstanceId() != null) {
            message.append("\n").append("AppInstanceID: ").append(SystemUtils.getFirebaseInstanceId());
        }
        if (SystemUtils.getSystemLocale() != null) {
            message.append("\n").append("Device Locale: ").append(SystemUtils.getSystemLocale());
        }
        message.append("\n--------------------\n");
        return message.toString();
    }

    /**
     * Finds the Build.VERSION_CODES constant whose value equals the running SDK_INT by reflection.
     * The instance passed to getInt is ignored because the fields are static. If several names
     * share the value, the first one returned by getFields wins. When nothing matches, both halves
     * are null, and getDebugInfo then prints "null (SDK: null)".
     */
    private static Pair<String, Integer> getAndroidVersion() {
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                int value = field.getInt(new Object());
                if (value == android.os.Build.VERSION.SDK_INT) {
                    return new Pair<>(field.getName(), value);
                }
            } catch (Exception e) {
                // A field that cannot be read as an int is logged and skipped, so the scan
                // continues.
                Timber.d(e);
            }
        }
        return new Pair<>(null, null);
    }

    /**
     * Upper-cases the first character and lower-cases the rest with the default locale, so "hELLO"
     * becomes "Hello". An empty string throws StringIndexOutOfBoundsException.
     */
    public static String capitalize(String text) {
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    /**
     * Scales by the display density and truncates toward zero. For example, 10 dp at density 2.625
     * gives 26.25, which becomes 26 px.
     */
    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    // Non-production builds get a "d" suffix.
    public static String getAppVersion() {
        StringBuilder version = StringHelpers.newBuilderWith("4.18.0.642");
        String suffix;
        if (UserUtils.isProductionServer()) {
            Regions region = UserUtils.awsRegion;
            suffix = "";
        } else {
            suffix = "d";
        }
        return version.append(suffix).toString();
    }

    /**
     * Traces a rounded rectangle clockwise from the lower left edge. The top-left and bottom-right
     * corners use the major radius r, and the top-right and bottom-left corners use the minor
     * radius lr. Each corner is a cubic whose control points sit half a radius from the corner
     * point. Width and height should be at least r + lr, or the straight segments run backwards.
     */
    public static Path createBubblePath(Context context, float width, float height) {
        final float r = context.getResources().getDimension(R.dimen.bubble_corner_radius);
        final float lr = context.getResources().getDimension(R.dimen.bubble_corner_radius_minor);
        Path path = new Path();
        final float offset = (float) (0.5 * r);
        final float loffset = (float) (0.5 * lr);
        path.reset();
        path.moveTo(0, height - lr);
        path.lineTo(0, r);
        // Top left
        path.cubicTo(0, offset, offset, 0, r, 0);
        path.lineTo(width - lr, 0);
        // Top right
        path.cubicTo(width - loffset, 0, width, loffset, width, lr);
        path.lineTo(width, height - r);
        // Bottom right
        path.cubicTo(width, height - offset, width - offset, height, width - r, height);
        path.lineTo(lr, height);
        // Bottom left
        path.cubicTo(loffset, height, 0, height - loffset, 0, height - lr);
        path.close();
        return path;
    }

    public static RecordingClient createRecordingClient(Context context) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // Throws NullPointerException when no Google account has signed in, so callers must
        // complete sign-in first.
        Objects.requireNonNull(account, "null reference");
        return Fitness.getRecordingClient(context, account);
    }

    /**
     * Loads a drawable and tints it with the given color.
     */
    public static Drawable getTintedDrawable(Context context, int id, int colorRes) {
        // Returns null when the resource cannot be loaded. Mutating the wrapped copy keeps the
        // tint from spreading to other drawables built from the same resource. The third argument
        // is passed to setTint as the color value itself.
        Drawable drawable = AppCompatResources.getDrawable(context, id);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(drawable, colorRes);
        }
        return drawable;
    }

    /**
     * Emits the index after the delay stored for it in durations.
     */
    public static Observable<Integer> createCountdown(Subject<Boolean> signal, final long[] durations, final TimeUnit timeUnit, int index) {
        // Emits index after durations[index] on the computation scheduler, with errors not
        // delayed. The value is then passed through a FirstValueMapper bound to signal and a
        // RetryDelayer that gets the whole durations array, with unbounded flatMap concurrency.
        // index must be a valid position in durations, or the call throws before anything
        // subscribes.
        return Observable.just(index)
                .delay(durations[index], timeUnit, Schedulers.computation(), false)
                .flatMapMaybe(new FirstValueMapper(signal), false)
                .flatMap(new RetryDelayer(durations, signal, timeUnit), false, Integer.MAX_VALUE);
    }

    /**
     * Returns whether the value lies within the optional bounds.
     */
    public static <T> boolean isWithinBounds(T value,
                                             Comparable<T> minValue,
                                             Comparable<T> maxValue) {
        return checkWithinBounds(value, minValue, null, maxValue, null, null);
    }

    /**
     * A null value always passes. A null bound is open on that side, and both bounds are
     * inclusive: with min 1 and max 10, 0 fails, 10 passes and 11 fails. The minimum is tested
     * first, so only one message can show. A message is shown only when both the message and the
     * context are non-null.
     */
    public static <T> boolean checkWithinBounds(T value,
                                                Comparable<T> minValue,
                                                String minMessage,
                                                Comparable<T> maxValue,
                                                String maxMessage,
                                                Context context) {
        if (value == null) return true;
        if (minValue != null && minValue.compareTo(value) > 0) {
            if (minMessage != null && context != null) ActivityUtils.showMessage(context, minMessage);
            return false;
        } else if (maxValue != null && maxValue.compareTo(value) < 0) {
            if (maxMessage != null && context != null) ActivityUtils.showMessage(context, maxMessage);
            return false;
        }
        return true;
    }

    /**
     * Checks whether a given date is a weekend or not
     */
    public static boolean isWeekend(LocalDate date) {
        DateTimeFieldType fieldType = DateTimeFieldType.era();
        // Joda numbers ISO days 1 for Monday through 7 for Sunday, so only 6 and 7 count as
        // weekend.
        int day = date.get(DateTimeFieldType.dayOfWeek());
        return (day == DateTimeConstants.SATURDAY || day == DateTimeConstants.SUNDAY);
    }

    /**
     * Tries a Custom Tab first and returns once one launches. If no app resolves the tab intent,
     * or building it throws, the method falls through to a quick-view intent, then a plain view
     * intent. When neither resolves, it opens the Play Store. Each successful path calls
     * reportUrlVisit before starting the activity.
     */
    public static void openUrl(Context context, String url, String channel) {
        try {
            // create custom tabs intent
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setShowTitle(true);
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.quantum_ic_arrow_back_grey600_24));
            // set start and exit animations
            builder.setStartAnimations(context, R.anim.slide_up, R.anim.fade_out);
            builder.setExitAnimations(context, R.anim.fade_in, R.anim.slide_down);
            // set toolbar color; the builder forces full alpha, so the toolbar is always opaque.
            builder.setToolbarColor(AccessibilityUtils.getHighContrastColor(context, R.color.light_primary));
            CustomTabsIntent customTabsIntent = builder.build();
            Uri uri = Uri.parse(url);
            // check if any app on the device can handle the custom tab
            if (!context.getPackageManager().queryIntentActivities(customTabsIntent.intent.setData(uri), 0).isEmpty()) {
                reportUrlVisit(context, url, channel);
                customTabsIntent.launchUrl(context, uri);
                return;
            }
        } catch (Exception e1) {
            Timber.d(e1);
        }
        reportUrlVisit(context, url, channel);
        // The quick-view action is tried first; a plain view intent is used only when no activity
        // resolves it.
        Intent quickViewIntent = new Intent(Intent.ACTION_QUICK_VIEW)
                .setData(Uri.parse(url));
        PackageManager pm = context.getPackageManager();
        ComponentName cn = quickViewIntent.resolveActivity(pm);
        if (cn == null) {
            quickViewIntent = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(url));
            cn = quickViewIntent.resolveActivity(pm);
        }
        if (cn != null) {
            context.startActivity(quickViewIntent);
        } else {
            SystemUtils.openPlayStore(context);
        }
    }

    /**
     * Clamp value to be in the range from minValue to maxValue inclusive.
     */
    public static int clamp(int minValue, int maxValue, int value) {
        // If minValue exceeds maxValue, the result is maxValue. For example, clamp(0, 10, 15)
        // gives 10, clamp(0, 10, -3) gives 0, and clamp(5, 1, 3) gives 1.
        return Math.min(maxValue, Math.max(minValue, value));
    }

    /**
     * Format an integer into a string human-readable format.
     * - 10 hr 30 min
     * - 20 min
     * - 45 sec
     * @param duration In seconds
     * @param format Must have 2 placeholders for the amount and the unit, respectively.
     */
    public static String formatDuration(int duration, String format) {
        // The default format puts no space between amount and unit, giving strings such as
        // "45sec".
        if (format == null) format = "%d%s";
        String formatted;
        // Values under one minute, including negatives, are printed as raw seconds without
        // rounding.
        if (duration < 60) {
            formatted = String.format(Locale.getDefault(), format, duration, "sec");
        } else {
            // Round to the nearest minute.
            int rounded = duration + 30;
            int hours = rounded / 3600;
            int mins = (rounded - hours * 3600) / 60;
            String hoursText = "";
            if (hours > 0) {
                hoursText = StringHelpers.newBuilderWith("")
                        .append(String.format(Locale.getDefault(), format, hours, "hr")).toString();
            }
            // Zero minutes leaves only the hours text, as in "1hr", and both parts are joined by
            // one space, as in "1hr 5min". Because rounded is at least 90 here, at least one part
            // is always non-empty.
            formatted = mins > 0
                    ? StringHelpers.newBuilderWith(hoursText.length() > 0 ? StringHelpers.concatStrings(hoursText, " ") : hoursText)
                    .append(String.format(Locale.getDefault(), format, mins, "min")).toString()
                    : hoursText;
        }
        return formatted;
    }

    /**
     * Routes a link by its URL. A null URL does nothing. A ".pdf" suffix opens through a hosted
     * document viewer, with the raw URL appended unencoded. An "App-prefs" prefix opens Bluetooth
     * settings, and "tel:" opens a view intent. Any other URL opens in a tab unless its method is
     * exactly "POST". The prefix and suffix tests are case-sensitive, and getMethod must be
     * non-null for the last branch.
     */
    public static void openLink(Context context, Attachment.Link link, String channel) {
        String url = link.getUrl();
        if (url == null) return;
        if (url != null && url.endsWith(".pdf")) {
            GeneralUtils.openUrl(context,
                    "https://docs.google.com/viewerng/viewer?url=" + url,
                    channel);
        } else if (url.startsWith("App-prefs")) {
            context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        } else if (url.startsWith("tel:")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(url)));
        } else {
            if (!link.getMethod().equals("POST")) {
                openUrl(context, url, channel);
            } else {
                // POST links open in the in-app web view
                context.startActivity(new Intent(context, WebViewActivity.class)
                        .putExtra("attachment", link));
            }
        }
    }

    /**
     * Rounds to the nearest integer and groups it into tens. Values up to 9.49 print "< 10", and
     * 15.6 becomes bucket 1, printing "10 ~ 20". At bucket 100 and above the output switches to
     * thousands with one decimal: 1000 prints "~ 1k" and 1234 (bucket 123) prints "~ 1.2k".
     */
    public static String formatApproxCount(float count) {
        int bucket = Math.round(count) / 10;
        if (bucket == 0) {
            return "< 10";
        } else if (bucket >= 100) {
            return String.format("~ %sk", roundToScale(10f * bucket / 1000f, 1).toPlainString());
        } else {
            return String.format("%s ~ %s",
                    roundToScale(10f * bucket, 0).toPlainString(),
                    roundToScale(10f * (bucket + 1), 0).toPlainString());
        }
    }

    /**
     * Shared mutable timing state with no synchronization, read and written from any thread that
     * calls these helpers.
     */
    public static long startTimeMillis = 0;
    public static long totalTimeMillis = 0;
    public static int nodeCount = 0;

    /**
     * Integer total divided by count gives the average, truncated to whole milliseconds: 900 ms
     * over 4 nodes reports 225. The summary is logged and sent to the server without waiting for
     * the result, and errors go to ErrorLogger. Counters are not reset here, so callers pair this
     * with resetTimeTracking.
     */
    public static boolean reportNodeSpeed() {
        if (nodeCount > 0) {
            StringBuilder msg = StringHelpers.newBuilderWith("Avg Node Speed ")
                    .append((long) ((double) totalTimeMillis / (double) nodeCount))
                    .append("ms Total Time: ").append(totalTimeMillis)
                    .append("ms Node #: ").append(nodeCount);
            String message = msg.toString();
            Timber.d(message);
            ServerInterface.getServerInterface().reportInfo(new ReportInfoRequest(null, message))
                    .subscribe(Functions.EMPTY_ACTION, ErrorLogger.INSTANCE);
            return true;
        }
        return false;
    }

    public static void startTimeTracking() {
        Timber.d("start tracking time");
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * startTimeMillis is left as it is; only the accumulated total and the count return to zero.
     */
    public static void resetTimeTracking() {
        nodeCount = 0;
        totalTimeMillis = 0;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so 2.675, stored slightly below that,
     * rounds to 2.67 at scale 2. stripTrailingZeros can yield exponent form, such as 1E+2 for 100,
     * which is why callers print with toPlainString.
     */
    public static BigDecimal roundToScale(double value, int decimalPlace) {
        return new BigDecimal(value).setScale(decimalPlace, RoundingMode.HALF_UP).stripTrailingZeros();
    }

    /**
     * Builds an app-invite intent addressed to the Google Play services package. It carries the
     * title, a message of at most 100 characters, a fixed deep link and button text of 2 to 20
     * characters. Out-of-range localized strings throw IllegalArgumentException before anything
     * starts. The result comes back to the activity's onActivityResult with request code 0.
     */
    public static void sendAppInvite(Activity activity) {

        String title = activity.getString(R.string.app_invites_title);
        Objects.requireNonNull(title, "null reference");

        Intent intent = new Intent("com.google.android.gms.appinvite.ACTION_APP_INVITE");
        intent.putExtra("com.google.android.gms.appinvite.TITLE", (CharSequence) title);
        intent.setPackage("com.google.android.gms");
        String message = activity.getString(R.string.app_invites_message);
        if (message != null && message.length() > 100) {
            throw new IllegalArgumentException(String.format("Message must be %d chars or less.", 100));
        }
        intent.putExtra("com.google.android.gms.appinvite.MESSAGE", (CharSequence) message);
        Uri deepLink = Uri.parse("https://www.app.example/");
        if (deepLink != null) {
            intent.putExtra("com.google.android.gms.appinvite.DEEP_LINK_URL", deepLink);
        } else {
            intent.removeExtra("com.google.android.gms.appinvite.DEEP_LINK_URL");
        }

        String callToActionText = activity.getString(R.string.app_invites_call_to_action);

        if (callToActionText == null || callToActionText.length() < 2 || callToActionText.length() > 20) {
            throw new IllegalArgumentException(String.format("Text must be between %d and %d chars in length.", 2, 20));
        }

        intent.putExtra("com.google.android.gms.appinvite.BUTTON_TEXT", (CharSequence) callToActionText);
        String emailSubject = null;
        String emailHtmlContent = null;
        if (!TextUtils.isEmpty(emailSubject)) {
            Preconditions.checkNotEmpty(emailHtmlContent, "Email html content must be set when email subject is set.");
            Preconditions.checkArgument(intent.getData() == null, "Custom image must not be set when email html content is set.");
            Preconditions.checkArgument(TextUtils.isEmpty(intent.getCharSequenceExtra("com.google.android.gms.appinvite.BUTTON_TEXT")), "Call to action text must not be set when email html content is set.");

            intent.putExtra("com.google.android.gms.appinvite.EMAIL_SUBJECT", emailSubject);
            intent.putExtra("com.google.android.gms.appinvite.EMAIL_CONTENT", emailHtmlContent);
        } else if (!TextUtils.isEmpty(emailHtmlContent)) {
            throw new IllegalArgumentException("Email subject must be set when email html content is set.");
        }

        activity.startActivityForResult(intent, 0);
    }

    public static void openUrlChecked(Context context, String token, String url, String channel) {
        // The event is tracked before the URL opens, so it is recorded even if no app can show the
        // page.
        ActivityUtils.trackEvent(token, null);
        openUrl(context, url, channel);
    }

    /**
     * Prefixes "Today, " or "Yesterday, " followed by month, day and year. Any other day gets the
     * full weekday name before the date instead. DateTime equality also compares the zone, so the
     * prefixes match only when time is in the default zone. Month and weekday names follow the
     * default locale.
     */
    public static String formatRelativeDate(DateTime time) {
        DateTime today = new DateTime().withTimeAtStartOfDay();
        boolean prependDay = false;
        String datePrefix = "";
        if (time.withTimeAtStartOfDay().equals(today)) {
            datePrefix = "Today, ";
            prependDay = true;
        } else if (time.withTimeAtStartOfDay().equals(today.minusDays(1))) {
            datePrefix = "Yesterday, ";
            prependDay = true;
        }
        return StringHelpers.concatStrings(datePrefix, prependDay ?
                DateTimeFormat.forPattern("MMM d, yyyy").print(time) :
                DateTimeFormat.forPattern("EEEE, MMM d, yyyy").print(time));
    }

    /**
     * Collects the text between each startToken and the next endToken, scanning left to right
     * without overlap. For example, "a[x]b[y]" with "[" and "]" yields ["x", "y"]. The search
     * stops at the first start token with no end token after it. A null text or an empty token
     * gives an empty list. The returned list cannot grow: it is either fixed-size or the shared
     * empty list.
     */
    public static List<String> extractBetween(String text, String startToken, String endToken) {
        String[] results = null;
        if (text != null
                && !StringUtils.isEmpty(startToken) && !StringUtils.isEmpty(endToken)) {
            int length = text.length();
            if (length != 0) {
                int searchEnd = length - endToken.length();
                int endTokenLength = endToken.length();
                int startTokenLength = startToken.length();
                int start = 0;
                List<String> ret = new ArrayList<>();

                // Once fewer characters than endToken remain past start, no full match can fit, so
                // the loop ends.
                while (start < searchEnd) {
                    int startIndex = text.indexOf(startToken, start);
                    if (startIndex < 0) break;

                    startIndex = startIndex + startTokenLength;
                    int endIndex = text.indexOf(endToken, startIndex);
                    if (endIndex < 0) break;

                    ret.add(text.substring(startIndex, endIndex));
                    start = endIndex + endTokenLength;
                }
                if (!ret.isEmpty()) {
                    results = ret.toArray(new String[ret.size()]);
                }
            } else {
                results = ArrayUtils.EMPTY_STRING_ARRAY;
            }
        }
        return results == null ? Collections.emptyList() : Arrays.asList(results);
    }

    /**
     * Runs extractBetween once per end token and concatenates the results in endTokens order. A
     * span that closes with more than one end token appears once for each. Unlike extractBetween,
     * the returned list is a mutable ArrayList.
     */
    public static List<String> extractAllBetween(String text, String startToken, List<String> endTokens) {
        List<String> ret = new ArrayList<>();
        for (String endToken : endTokens) {
            ret.addAll(extractBetween(text, startToken, endToken));
        }
        return ret;
    }

    /**
     * Null or empty URLs are ignored. Otherwise the visit is posted as JSON with user, fixed
     * "prod" environment, OS, millisecond timestamp, zone, URL and channel. The post runs
     * asynchronously through the Firebase Performance OkHttp wrapper, and a new client is created
     * per call. The same map is then attached to an analytics event.
     */
    public static void reportUrlVisit(Context context, String url, String channel) {
        if (url != null && url.length() > 0) {
            OkHttpClient client = new OkHttpClient();

            MediaType JSON = MediaType.get("application/json; charset=utf-8");

            HashMap<String, Object> finalData = new HashMap<>();

            finalData.put("iduser", UserUtils.getUserId());
            finalData.put("env", "prod");
            finalData.put("OS", "Android");
            finalData.put("timestamp", System.currentTimeMillis());
            finalData.put("tz", DateTimeZone.getDefault().getID());
            finalData.put("url", url);
            finalData.put("channel", channel);

            RequestBody body = RequestBody.create(JSON, new JSONObject(finalData).toString());
            final String UPLOAD_CODE_URL = UserUtils.getOutsideUrl("https://tracking.example/iframe-survey-url-tracking");
            Request.Builder builder = new Request.Builder();
            builder.url(UPLOAD_CODE_URL);
            builder.post(body);
            builder.addHeader("content-type", "application/json; charset=utf-8");

            Request request = builder.build();
            Call call = client.newCall(request);

            FirebasePerfOkHttpClient.enqueue(call, new Callback() {
                @Override
                public void onFailure(final Call call, IOException e) {
                    Timber.d("response", call.request().body().toString());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Timber.d("response", call.request().body().toString());
                    // Closing the response releases its connection back to OkHttp; the body is not
                    // read.
                    response.close();
                }
            });
            //event tracking
            AppAnalyticsEvent mixPanelEvent = new AppAnalyticsEvent(LarkApplication.getCurrentActivity(), context.getString(R.string.analytics_begin_tracking_url));
            mixPanelEvent.setEventMetaData(finalData);
            ActivityUtils.logEvent(context.getString(R.string.analytics_begin_tracking_url), mixPanelEvent);
        }
    }

    /**
     * Compares with today's date in the default zone; a null date returns false.
     */
    public static boolean isToday(LocalDate date) {
        return LocalDate.now().equals(date);
    }
}
