/*
 * Static helpers cover screen and log capture, dialogs and toasts, preference encoding of doubles,
 * locale and device checks, background image selection and error reporting. logout tears down a
 * session in a fixed order. It first cancels scheduled tasks and queued jobs, then clears
 * preferences, Branch, Bluetooth and device-manager state, the profile photo and in-memory caches.
 * Only after that does it restart at the sign-in or start-up screen. Doubles are kept in
 * preferences as raw long bits; getDouble and convertLongToDouble decode that form. Several
 * helpers return null or false instead of throwing, and failures are logged through Timber.
 */
package com.fenmero.meadowlark2.utility;

import android.accounts.AuthenticatorException;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.FileProvider;

import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.core.category.Category;
import com.birbit.android.jobqueue.CancelResult;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.TagConstraint;
import com.bugsnag.android.Bugsnag;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.activity.StartUpActivity;
import com.fenmero.meadowlark2.controller.IHealthDeviceController;
import com.fenmero.meadowlark2.job.DownloadBackgroundsJob;
import com.fenmero.meadowlark2.job.task.DeleteOldDataService;
import com.fenmero.meadowlark2.job.task.PostEventDataService;
import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.internal.operators.single.SingleCreate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import timber.log.Timber;

import app.rx.AuthErrorLogger;
import app.rx.BranchLogoutSubscriber;
import app.rx.ContextActionRunner;
import app.rx.DeleteAccountClickListener;
import app.rx.ErrorLogger;
import app.rx.FitnessResultSubscriber;
import app.rx.FitnessSubscriptionCanceller;
import callbacks.LogoutAction;
import app.rx.PatternExcludeFilter;
import app.rx.PatternFilenameFilter;

public class SystemUtils {

    /**
     * Draws the window's root view into an ARGB bitmap and writes it as a quality-99 JPEG into the
     * external cache, under a timestamped name. It returns a content Uri from the FileProvider
     * authority in R.string.file_provider. A null activity or any exception gives null.
     */
    public static Uri captureScreenshot(Activity activity) {
        if (activity == null) {
            return null;
        }
        View view = activity.getWindow().getDecorView().getRootView();
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that is not yet laid out reports zero size, and Bitmap.createBitmap rejects zero
        // dimensions.
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            view.draw(canvas);
            String fileName = String.format("screenshot_%s.jpg",
                    DateTimeFormat.forPattern("yyyyMMdd_HHmmss").print(new DateTime()));
            File directory = activity.getExternalCacheDir();
            File path = new File(directory, fileName);
            FileOutputStream fOut = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, 99, fOut);
            fOut.close();
            return FileProvider.getUriForFile(activity,
                    activity.getString(R.string.file_provider),
                    path);
        } catch (Exception e) {
            Timber.d(e);
            return null;
        }
    }

    public static int currentTimeSeconds() {
        // Epoch seconds, narrowed to int by the cast.
        return (int) TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }

    public static void showDeleteAccountDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.delete_account);
        builder.setMessage(R.string.delete_account_message);
        // Only the positive button acts, through DeleteAccountClickListener; cancel just
        // dismisses.
        builder.setPositiveButton(R.string.delete_account, new DeleteAccountClickListener(context));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    public static void showNoInternetToast(Context context) {
        Toast toast = Toast.makeText(context, context.getString(R.string.no_internet_ingredient_view),
                Toast.LENGTH_LONG);
        // Toast.getView can return null, in which case the message is shown without centering.
        TextView text_view = toast.getView() != null ? toast.getView().<TextView>findViewById(android.R.id.message) : null;
        if (text_view != null) {
            text_view.setGravity(Gravity.CENTER);
        }
        toast.show();
    }

    @Nullable
    public static String getFirebaseInstanceId() {
        try {
            return FirebaseInstanceId.getInstance().getId();
        } catch (IllegalStateException e) {
            Timber.d(e);
            return null;
        }
    }


    public static String[] splitOnDots(String text) {
        // TextUtils.split treats the separator as a regex, so the dot must be escaped; an empty
        // string yields an empty array.
        return TextUtils.split(text, "\\.");
    }

    public static double getDouble(SharedPreferences prefs, String key, double defValue) {
        // SharedPreferences has no double type, so the value is stored as the long from
        // Double.doubleToLongBits. The 0 default is never used because contains is checked first.
        return !prefs.contains(key) ? defValue
                : Double.longBitsToDouble(prefs.getLong(key, 0));
    }


    /**
     * Returns the system locale.
     */
    @SuppressWarnings("deprecation")
    public static String getSystemLocale() {
        // From N onward the result is a comma-separated tag list such as "en-US,fr-FR". Before N
        // it is a single locale in underscore form such as "en_US".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().toLanguageTags();
        } else {
            return Resources.getSystem().getConfiguration().locale.toString();
        }
    }

    /**
     * Picks a random background image for the time of day. Morning files are numbered 0 to 37 (38
     * files) and evening files 38 to 52 (15 files), 53 in all. Fewer than 53 downloaded files
     * queues DownloadBackgroundsJob, while selection still uses whatever exists. currentPhotoPath
     * is passed to PatternExcludeFilter. When no file matches or decoding fails, the bundled
     * default is returned with a null path.
     */
    public static Pair<Drawable, String> getBackgroundDrawable(Context context, String currentPhotoPath) {
        String testPattern = "background_.*\\.webp";
        Pattern regexPattern = Pattern.compile(testPattern);
        File filesDir = context.getFilesDir();
        int fileNumber = filesDir.listFiles(new PatternFilenameFilter(regexPattern)).length;
        if (fileNumber < 53) {
            LarkApplication.instance.jobManager.addJobInBackground(new DownloadBackgroundsJob());
        }
        Calendar cal = Calendar.getInstance();
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        Pattern patternMorning = Pattern.compile("background_([0-9]|[12][0-9]|3[0-7]).webp");
        Pattern patternEvening = Pattern.compile("background_(3[89]|4[0-9]|5[0-2]).webp");

        File[] files;
        // Hours 6 through 19 use the morning set; 20:00 to 05:59 use the evening set.
        if (6 <= currentHour && currentHour < 20) {
            files = filesDir.listFiles(new PatternExcludeFilter(patternMorning, currentPhotoPath));
        } else {
            files = filesDir.listFiles(new PatternExcludeFilter(patternEvening, currentPhotoPath));
        }
        Random random = new Random();

        if (files.length > 0) {
            String filePathBg = files[random.nextInt(files.length)].getAbsolutePath();
            Drawable drawable = Drawable.createFromPath(filePathBg);
            if (drawable != null) {
                return new Pair<>(drawable, filePathBg);
            } else {
                return new Pair<>(AppCompatResources.getDrawable(context, R.drawable.background_default), null);
            }
        } else {
            return new Pair<>(AppCompatResources.getDrawable(context, R.drawable.background_default), null);
        }
    }

    /**
     * @return true if Google Play services is available, false otherwise.
     */
    public static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int result = apiAvailability.isGooglePlayServicesAvailable(activity,
                GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        final boolean success = result == ConnectionResult.SUCCESS;
        if (!success) {
            if (apiAvailability.isUserResolvableError(result)) {
                // 12 is the request code delivered back to the activity when the user resolves the
                // error. The dialog cannot be cancelled, so the user must act on it.
                Dialog dialog = apiAvailability.getErrorDialog(activity, result, 12);
                dialog.setCancelable(false);
                dialog.show();
            } else {
                ActivityUtils.showMessage(activity, apiAvailability.getErrorString(result));
            }
        }
        return success;
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Any failure, such as the connectivity service being unavailable, counts as not
            // connected.
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            Timber.d(e);
            return false;
        }
    }

    public static boolean isSamsungDevice() {
        // Quote makes "samsung" a literal, matched anywhere in the manufacturer string regardless
        // of case.
        return Pattern.compile(Pattern.quote("samsung"), Pattern.CASE_INSENSITIVE).matcher(Build.MANUFACTURER).find();
    }

    /**
     * Wipes local app data and opens the sign-in or start-up screen.
     */
    public static void logout(Context context, boolean toLoginActivity) {
        // Read before the preferences are cleared, so it can still be saved as latest_logout_id in
        // the persistent preferences, which are not cleared.
        int lastUserId = UserUtils.getUserId();

        //clear any gcm network manager tasks
        GcmNetworkManager mGcmNetworkManager = GcmNetworkManager.getInstance(context);
        mGcmNetworkManager.cancelAllTasks(DeleteOldDataService.class);
        mGcmNetworkManager.cancelAllTasks(PostEventDataService.class);

        // cancel all queued jobs and wait until the cancellation is done
        JobManager jobManager = LarkApplication.instance.jobManager;
        TagConstraint constraint = TagConstraint.ALL;
        String[] tags = new String[0];
        CancelResult result = jobManager.cancelJobs(constraint, tags);

        ActivityUtils.executeTransaction(LogoutAction.INSTANCE);
        {
            // apply writes to disk asynchronously, while the in-memory preference values are
            // cleared at once.
            UserUtils.getAppPreferences().edit().clear().apply();
            UserUtils.getFunctionPreferences().edit().clear().apply();
            UserUtils.getServerPreferences().edit().clear().apply();

            // blockingAwait holds the calling thread until this completable finishes, and rethrows
            // its error if it fails.
            new CompletableCreate(BranchLogoutSubscriber.INSTANCE).blockingAwait();

            Timber.i("bluetooth teardown", new Object[0]);

            try {
                if (iHealthDevicesManager.getInstance() != null) {
                    // A negative value means no client callback id is held, so unregistering is
                    // skipped.
                    if (IHealthDeviceController.unsetValue > -1) {
                        iHealthDevicesManager.getInstance().unRegisterClientCallback(IHealthDeviceController.unsetValue);
                    }
                    iHealthDevicesManager.getInstance().destroy();
                }
            } catch (Exception e) {
                Timber.d(e);
            }
            BluetoothUtils.teardown();
            // BluetoothUtils keeps connection state in static fields, which are reset after
            // teardown so the next session starts disconnected.
            BluetoothUtils.connection = null;
            BluetoothUtils.connected = false;

            //Delete users profile picture
            if (context != null) {
                File pictureFile = new File(context.getFilesDir(), "profile_photo.jpg");
                // delete also returns false when no photo exists, so the log line does not always
                // mean a failure.
                boolean deleted = pictureFile.delete();

                if (!deleted) {
                    Timber.d("Failed to delete the user's profile picture.", new Object[0]);
                }
            }
            // These static caches outlive the activity stack and would otherwise show the previous
            // user's data.
            UserUtils.missionsOverview = null;
            UserUtils.missionsList = null;
            UserUtils.programSummary = null;
            UserUtils.programsList = null;
            // commit writes synchronously, unlike the apply calls above, so the id is on disk
            // before the new screen starts.
            UserUtils.getPersistentPreferences().edit().putInt("latest_logout_id", lastUserId).commit();
            // Runs asynchronously; logout continues without waiting, and errors go to ErrorLogger.
            new SingleCreate<>(new FitnessResultSubscriber(context)).doOnSuccess(new FitnessSubscriptionCanceller(context))
                    .subscribe(Functions.emptyConsumer(), ErrorLogger.INSTANCE);
            Intent intent;
            if (toLoginActivity) {
                intent = new Intent(context, SignInActivity.class);
            } else {
                intent = new Intent(context, StartUpActivity.class);
            }

            // NEW_TASK lets a non-activity context start the screen. CLEAR_TASK removes the old
            // back stack, so Back cannot return to signed-in screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Casts the plugin found under "awsCognitoAuthPlugin"; the cast throws if a different
     * plugin type is there. Errors from the plugin's signOut go to AuthErrorLogger.
     */
    public static void signOutAuth(Context context) {
        // The escape-hatch client is signed out first. Then the plugin's own signOut runs, with
        // ContextActionRunner as its success action.
        Category category = com.amplifyframework.core.Amplify.Auth;
        ((AWSCognitoAuthPlugin)category.getPlugin("awsCognitoAuthPlugin")).getEscapeHatch().signOut();
        ((AWSCognitoAuthPlugin)category.getPlugin("awsCognitoAuthPlugin")).signOut(new ContextActionRunner(context), AuthErrorLogger.INSTANCE);
    }

    public static void openPlayStore(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            // An empty package name drops the query and opens the bare market page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "market://details"
                            + (TextUtils.isEmpty(appPackageName) ? "" : "?id=" + appPackageName))));
        } catch (android.content.ActivityNotFoundException anfe) {
            // Used when no app handles the market scheme, such as on devices without the store
            // app.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps"
                    + (TextUtils.isEmpty(appPackageName)
                    ? ""
                    : "/details?id="
                    + appPackageName))));
        }
    }

    /**
     * Every error is logged and sent to Bugsnag. All except AuthenticatorException are also posted
     * to the server as text. That text reads "error message : <label>", then "stack trace:" and
     * the full trace, then "client time: yyyy-MM-dd HH:mm:ss".
     */
    public static void reportError(Throwable e, String label) {
        Timber.d(label, new Object[]{e});
        Bugsnag.notify(e);

        if (!(e instanceof AuthenticatorException)) {
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            StringWriter result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result, true);
            e.printStackTrace(printWriter);

            String trace = "error message : " + label + "\nstack trace:\n" + result.getBuffer().toString() + "\nclient time: " + timestamp;
            ServerInterface.reportError2(trace)
                    .subscribe(Functions.EMPTY_ACTION, ErrorLogger.INSTANCE);
        }
    }

    // Longs hold the raw bits of a double
    public static Object convertLongToDouble(Object object) {
        // For example, 4607182418800017408L decodes to 1.0; values of other types are returned
        // unchanged.
        if (object instanceof Long) {
            return Double.longBitsToDouble((Long) object);
        }
        return object;
    }

    /**
     * Writes the device log to a file in the external cache for a feedback e-mail, shared via
     * FileProvider. A continuous capture keeps writing until its process is destroyed; otherwise
     * the process ends once the log so far is written. A null activity uses the application.
     * Both values are null when the capture cannot start.
     */
    public static Pair<Uri, Process> captureLog(Activity activity, boolean continuous) {
        Context context = activity != null ? activity : LarkApplication.instance;
        try {
            File file = new File(context.getExternalCacheDir(), "logcat.txt");
            // With -d, logcat dumps the current buffer and exits. Without it, logcat keeps
            // appending to the file.
            Process process = Runtime.getRuntime().exec(continuous
                    ? new String[]{"logcat", "-f", file.getAbsolutePath()}
                    : new String[]{"logcat", "-d", "-f", file.getAbsolutePath()});
            // The Uri is created right after exec, before logcat may have finished writing the
            // file.
            Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider), file);
            return new Pair<>(uri, process);
        } catch (Exception e) {
            Timber.d(e);
            return new Pair<>(null, null);
        }
    }
}
