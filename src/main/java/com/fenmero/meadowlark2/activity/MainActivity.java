package com.fenmero.meadowlark2.activity;

import android.accounts.Account;
import android.accounts.AuthenticatorException;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.transition.ViewGroupUtilsApi14;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.amazonaws.regions.Regions;
import com.amplifyframework.core.Amplify;
import com.appboy.Appboy;
import com.appboy.Appboy$15;
import com.appboy.AppboyUser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzg;
import com.google.android.gms.auth.api.signin.zzc;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.fitness.FitnessOptions$Builder;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.google.android.gms.fitness.data.Subscription;
import com.google.android.gms.internal.fitness.zzds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.RxBus;
import com.fenmero.meadowlark2.job.task.DeleteOldDataService;
import com.fenmero.meadowlark2.job.task.PostEventDataService;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.BrazeIdResponse;
import com.fenmero.meadowlark2.model.LarkColor;
import com.fenmero.meadowlark2.model.Partner;
import com.fenmero.meadowlark2.model.command.Command;
import com.fenmero.meadowlark2.model.command.OpenLinkCommand;
import com.fenmero.meadowlark2.preferences.PreferenceActivity;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.AccessibilityUtils;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.DeepLinkUtils;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.ReferralUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.utility.misc.KeyboardListener;
import com.fenmero.meadowlark2.view.LarkToolbar;
import com.fenmero.meadowlark2.view.UserDrivenMenu;
import com.launchdarkly.android.LDClient;
import com.launchdarkly.android.LaunchDarklyException;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.distribute.Distribute;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.internal.operators.completable.CompletableDefer;
import io.reactivex.internal.operators.completable.CompletableDoOnEvent;
import io.reactivex.internal.operators.completable.CompletableEmpty;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.internal.operators.single.SingleError;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.CompletableSubject;
import io.reactivex.subjects.Subject;
import io.realm.Realm;
import io.realm.exceptions.RealmMigrationNeededException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import callbacks.AuthDialogClickListener;
import app.callbacks.BackgroundTransitionConsumer;
import app.callbacks.BottomSheetCloseHandler;
import callbacks.BottomSheetStateConsumer;
import callbacks.ContactSupportClickListener;
import callbacks.ConversationBackgroundSource;
import app.callbacks.ConversationRequestErrorConsumer;
import callbacks.ConversationTimeoutConsumer;
import app.callbacks.DeepLinkSingleFunction;
import app.callbacks.ErrorHandlerConsumer;
import app.callbacks.ErrorLogConsumer;
import callbacks.ForegroundTintClickListener;
import callbacks.KeyboardMarginListener;
import app.callbacks.MainActivityConversationAction;
import app.callbacks.MainActivityStartupConsumer;
import app.callbacks.MainBottomSheetConsumer;
import app.callbacks.MainCancelListener;
import app.callbacks.MainErrorDismissHandler;
import app.callbacks.MainErrorHandler;
import app.callbacks.MainLoadDataAction;
import app.callbacks.MainPermissionConsumer;
import app.callbacks.MainStartErrorHandler;
import app.callbacks.MainStartupErrorConsumer;
import app.callbacks.MainViewClickListener;
import callbacks.MenuUpdateConsumer;
import callbacks.ProfileClickListener;
import callbacks.ServerDialogConsumer;
import callbacks.ServerDialogErrorConsumer;

import timber.log.Timber;

import app.rx.BranchInitializer;
import app.rx.BrazeIdConsumer;
import app.rx.DataSyncHandler;
import app.rx.ErrorLogger;
import app.rx.ErrorLogger2;
import app.rx.FinishActivityClickListener;
import app.rx.FinishOnDismissListener;
import handlers.FitConnectOnSubscribe;
import handlers.FitResultZipper;
import handlers.FoodMigrationCompleteAction;
import handlers.FoodMigrationSource;
import app.rx.ListSubmitMapper;
import app.rx.SystemUtilsClickListener;
import handlers.UserMigrationSource;

/**
 * The main activity hosts the primary conversation fragment that allows users to talk to Lark
 */
public class MainActivity extends MeadowlarkActivity implements ResultCallback, DeepLinkUtils.CommandExecutor {

    /**
     * One conversation timeout period, 60,000 ms. It is both the tick interval of the timeout
     * timer and the distance by which nextRefreshTime is moved ahead.
     */
    public static final long timeoutMillis = TimeUnit.MINUTES.toMillis(1);
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so they must
     * stay distinct. GRAPH_PAGE and PAID_INTRO_REQUEST_CODE are compared with the "request_code"
     * extra of a returned intent, not with requestCode itself.
     */
    private static final int GOOGLE_SIGN_IN = 12;
    private static final int GOOGLE_FIT = 13;
    private static final int TERMS_UPDATE = 15;
    private static final int GRAPH_PAGE = 16;
    private static final int PARTNERSHIP = 17;
    private static final int PAID_INTRO_REQUEST_CODE = 101;
    /**
     * Static, so it is shared by all instances. showServerDialog returns early while it is
     * showing. The GOOGLE_FIT result and dismissDialog dismiss it and set it back to null.
     */
    public static AlertDialog progressDialog;
    /**
     * A flag set once the web sign in result was handled, so the auth dialog offers a retry
     */
    public static boolean hasError;
    /**
     * The current conversation fragment
     */
    public static ConversationFragment conversationFragment;
    /**
     * Holds the last dialog from showAuthErrorDialog. Back and outside taps cannot close that
     * dialog.
     */
    public static Dialog authDialog;
    /**
     * A subject that indicates when the app is ready for the conversation
     */
    public final CompletableSubject readySubject = CompletableSubject.create();

    /**
     * onStart pushes false into this subject on every start.
     */
    public final Subject<Boolean> visibleSubject = BehaviorSubject.X(false);
    @BindColor(R.color.black)
    public int black;

    /**
     * Binds entire layout
     */
    @BindView(R.id.content)
    public CoordinatorLayout content;

    /**
     * The conversation fragment is placed here, snackbars attach here, and keyboard margin changes
     * apply to it. It is null until initViews binds the views, which is why callers check it.
     */
    @BindView(R.id.fragment_container)
    public CoordinatorLayout fragmentContainer;

    /**
     * The bottom sheet menu
     */
    @BindView(R.id.bottom_sheet)
    public UserDrivenMenu bottomSheet;

    /**
     * The view for dimming
     */
    @BindView(R.id.foreground_tint)
    public ImageView foregroundTint;

    /**
     * Replaces the action bar in initViews.
     */
    @BindView(R.id.toolbar)
    public LarkToolbar toolbar;
    /**
     * The window background
     */
    public Pair<Drawable, String> windowBackground;

    /**
     * A flag indicating the system has been initialized
     */
    public boolean systemReady;
    /**
     * A flag set when a push notification arrived
     */
    public boolean refreshOnPush;
    /**
     * The startup group
     */
    public String startupGroup;
    /**
     * A flag that indicates whether ui was loaded
     */
    public boolean uiInitialized;
    /**
     * True if the conversation should be refreshed
     */
    public boolean refreshPending;
    /**
     * The time at which conversation data is considered old
     */
    public long nextRefreshTime;
    /**
     * A flag to tell that app must be updated before started
     */
    public boolean belowMinVersion;

    /**
     * Holds the instructions for the user to update the client version
     */
    public String upgradeInstructions;

    /**
     * The bar to prompt the user to fit connect.
     */
    public Snackbar fitSnackbar;

    /**
     * Checks the user on the server and shows the dialog from the result. While progressDialog is
     * showing it does nothing, so calling it on each resume does not stack requests.
     */
    public static void showServerDialog(Activity activity, String uid, String presentedFrom) {

        Timber.d.c("Showing dialog", new Object[0]);
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        ServerInterface.checkUser(uid).t(Schedulers.b).p(AndroidSchedulers.a())
                .r(new ServerDialogConsumer(presentedFrom, activity, uid), ServerDialogErrorConsumer.INSTANCE);
    }

    /**
     * Acts only for a MainActivity while a conversation fragment exists; otherwise progressDialog
     * is left as it is. Clearing it lets showServerDialog run again.
     */
    public static void dismissDialog(Activity activity) {
        if (activity instanceof MainActivity && conversationFragment != null && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The message and the positive label use the same priority: hasError first, then a login type
     * that needs reauthentication, else the password update prompt. The contact support button
     * appears only in the hasError case.
     */
    public static void showAuthErrorDialog(Activity activity, String uid) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        boolean reauthRequired = UserUtils.isSocialLogin() ||
                UserUtils.isExternalLogin() ||
                UserUtils.isTokenLogin() ||
                UserUtils.isPasswordlessLogin();

        if (hasError) {
            builder.b(R.string.try_again_generic_error);

        } else if (reauthRequired) {
            builder.b(R.string.reauthentication_message);

        } else {
            builder.b(R.string.password_update_message);
        }

        builder.d(hasError ? R.string.error_try_again
                        : reauthRequired ? R.string.sign_in : R.string.password_update_submit_label,
                new AuthDialogClickListener(activity, uid));

        if (hasError) {
            builder.c(R.string.error_contact_support, new ContactSupportClickListener(activity));
        }

        Dialog dialog = builder.a();
        // The user has to choose a button; back and outside taps do not close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        authDialog = dialog;
    }

    @Override
    public void onResult(Result result) {
        Status status = (Status) result;
        try {
            if (status.p()) {
                // great success
                this.waitForReady(null, null);
            } else {
                PendingIntent pendingIntent = status.d;
                // A failure that carries a PendingIntent is launched so the user can resolve it.
                // Its outcome returns to onActivityResult under GOOGLE_FIT.
                if (pendingIntent != null) {
                    startIntentSenderForResult(pendingIntent.getIntentSender(), GOOGLE_FIT, new Intent(), 0, 0, 0);
                } else {
                    // A failure with no resolution becomes an exception, so the catch below logs
                    // it and shows the generic error snackbar.
                    throw new IllegalStateException(status.c);
                }
            }
        } catch (Exception e) {
            SystemUtils.logError(e, "MainActivity onResult error");
            ActivityUtils.showSnackbar(fragmentContainer, R.string.error_generic);
        }
    }

    /**
     * Display conversation fragment
     */
    public final void showConversationFragment() {

        // The fragment is rebuilt only when none exists or when the fragment or the activity has a
        // refresh pending. Otherwise only the timeout timer below is started again.
        if (conversationFragment == null || conversationFragment.refreshPending || refreshPending) {

            // Begin the transaction
            startupGroup = null;
            FragmentManager fm = getSupportFragmentManager();
            BackStackRecord trans = new BackStackRecord(fm);

            // Add fade animations when replacing an existing conversation
            if (conversationFragment != null) {

                // Cleared first. If fragmentContainer is null, the old fragment stays in place and
                // must not keep asking for a rebuild.
                conversationFragment.refreshPending = false;
                trans.b = android.R.anim.fade_in;
                trans.c = android.R.anim.fade_out;
                trans.d = 0;
                trans.e = 0;
                // Replacing a conversation restarts the timer, which moves nextRefreshTime one
                // timeout ahead.
                startConvoTimer();

            } else {

                // On first creation, conversation data counts as fresh for one timeout from now.
                nextRefreshTime = System.currentTimeMillis() + timeoutMillis;
            }

            if (fragmentContainer != null) {

                conversationFragment = new ConversationFragment();

                // Replace whatever is in the fragment_container view with this fragment
                trans.f(R.id.fragment_container, conversationFragment);
                trans.p = true;
                trans.i();
                updateBottomSheetVisibility();
                // The options menu depends on whether the menu is enabled, so it is rebuilt after
                // the new fragment is added.
                invalidateOptionsMenu();
            }

            if (bottomSheet != null) {
                bottomSheet.collapse();
            }

            // The new conversation loads only after readySubject completes.
            waitForReady(null, null);
            // Cleared after the rebuild so the next call does not rebuild again.
            refreshPending = false;
        }

        // Start the conversation timeout interval
        Observable.E(Math.max(0, nextRefreshTime - System.currentTimeMillis()), timeoutMillis, TimeUnit.MILLISECONDS)
                .j(i(ActivityEvent.STOP)).N(new ConversationTimeoutConsumer(this),
                ErrorLogConsumer.INSTANCE, Functions.c, Functions.d);
    }

    /**
     * Processes an set of commands from a starting intent
     *
     * @param intent The starting intent, which may have a commands attribute
     */
    public final void handleIntentCommands(Intent intent) {

        if (intent != null) {

            // A "google.message_id" extra marks a push notification and sets the channel. Without
            // it the channel is null.
            if (intent.hasExtra("commands")) {
                String channel = intent.hasExtra("google.message_id") ? "pushNotification" : null;
                processPushCommands(intent.getStringExtra("commands"), channel);
                // Removed after processing, so reading the same intent again through getIntent
                // does not run the commands twice.
                intent.removeExtra("commands");
            }
        }
    }

    public final void updateBottomSheetVisibility() {

        if (!UserUtils.isMenuEnabled()) {
            if (bottomSheet != null) {
                bottomSheet.setVisibility(View.GONE);
            }
            if (conversationFragment != null) {
                conversationFragment.setMenuButtonVisible(false);
            }

        } else {
            // While the keyboard is open the sheet is not made visible; its current visibility is
            // kept.
            if (bottomSheet != null && !KeyboardListener.keyboardOpen) {
                bottomSheet.setVisibility(View.VISIBLE);
            }
            if (conversationFragment != null) {
                conversationFragment.setMenuButtonVisible(true);
            }
        }
    }

    /**
     * Processes and caches a set of commands
     *
     * @param commands the commands to process
     */
    @Override
    public void processPushCommands(String commands, String channel) {
        // Open link commands without a channel get the given channel
        Command[] commandsArray;

        // First, parse the commands
        try {
            // Any parse failure is caught below and leaves an empty array. In that case nothing
            // runs, and an empty list is cached.
            commandsArray = ServerInterface.getObjectMapper().readValue(commands, Command[].class);

            for (Command command : commandsArray) {

                if (command instanceof OpenLinkCommand) {

                    OpenLinkCommand openLinkCommand = (OpenLinkCommand) command;

                    // A channel already set on a command wins. Only missing channels get the one
                    // passed in, which may itself be null.
                    if (openLinkCommand.getChannel() == null) {
                        openLinkCommand.setChannel(channel);
                    }
                }
            }

        } catch (Exception e) {
            Timber.d.e(e, "Push Notification Command Parsing failed", new Object[0]);
            commandsArray = new Command[0];
        }

        // If the user is logged in and the convo fragment is visible, then handle the commands with the
        // fragment
        if (UserUtils.isLoggedIn() && conversationFragment != null &&
                conversationFragment.isVisible()) {

            // Commands run right away, in array order, only for a logged-in user while the
            // fragment is visible.
            for (Command b : commandsArray) {
                conversationFragment.handleCommand(b, null);
            }

            // The convo fragment is unavailable, or it's not visible
        } else {

            String parsedCommands;

            // If the parsing was a success, it might as well remain parsed, and if it was failed, remain as an empty
            // array
            try {
                parsedCommands = ServerInterface.getObjectMapper().writeValueAsString(commandsArray);

            } catch (JsonProcessingException e) {

                parsedCommands = commands;
                Timber.d.d(e);
            }

            // Store the commands
            SharedPreferences settings = PreferenceManager.a(this);
            // Only the latest set is kept. This overwrites any commands stored earlier under the
            // same key.
            settings.edit().putString("commands", parsedCommands).apply();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case GOOGLE_FIT:
                // The progress dialog from requestFitPermissions is closed whatever the outcome.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Timber.d.c("Google fit called back", new Object[0]);
                if (resultCode == RESULT_OK) {
                    Single fitData = ActivityUtils.loadFitData(this);
                    Regions awsRegion = UserUtils.awsRegion;
                    Completable fitConnect = new CompletableCreate(FitConnectOnSubscribe.INSTANCE);
                    Callable completionValue = Object::new;
                    Single.w(fitData, fitConnect.u(completionValue), UserUtils.syncFitSettings().u(completionValue),
                            FitResultZipper.INSTANCE).p(Schedulers.b)
                            .j(new ListSubmitMapper(true)).i(new DataSyncHandler(this))
                            .r(Functions.d, ErrorLogger.INSTANCE);
                    if (fitSnackbar != null) {
                        // Only dismiss the bar while it is shown or queued
                        SnackbarManager manager = SnackbarManager.b();
                        SnackbarManager.Callback callback = fitSnackbar.m;
                        boolean shown;
                        synchronized (manager.a) {
                            shown = manager.c(callback);
                        }
                        if (shown) {
                            fitSnackbar.b(3);
                            fitSnackbar = null;
                        }
                    }
                } else {
                    // A declined or failed permission flow shows the reminder bar instead.
                    showFitSetupSnackbar();
                }
                break;
            case GOOGLE_SIGN_IN:
                // A sign-in result only triggers a new Play Services check.
                SystemUtils.checkPlayServices(this);
                break;
            case TERMS_UPDATE:
            case PARTNERSHIP:
                // Both the terms update screen and the preferences screen return here. The
                // "request_code" extra decides what opens next; any other value, or a missing
                // extra read as 0, does nothing.
                if (resultCode == RESULT_OK && data != null) {

                    int outcome = data.getIntExtra("request_code", 0);

                    if (outcome == GRAPH_PAGE) {

                        // The group comes from the returned intent and may be null.
                        startupGroup = data.getStringExtra("group");
                        conversationFragment.startNewChat(null);
                        waitForReady(null, null);
                    } else if (outcome == PAID_INTRO_REQUEST_CODE) {
                        startupGroup = "group_lego_paidIntro_top";
                        conversationFragment.startNewChat(null);
                        waitForReady(null, null);
                    }
                }
                break;
            case 49281:
                // Hand the web sign in response to Amplify
                Amplify.c.p(data);
                // Set whatever the sign-in outcome, so any later showAuthErrorDialog shows the
                // retry variant with contact support.
                hasError = true;
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes an open sheet first, then clears input focus. The activity handles back
        // itself only when neither applies.
        if (bottomSheet != null && bottomSheet.isOpen()) {
            bottomSheet.close();
            return;
        }

        // A focused text input only loses its focus
        if (conversationFragment != null) {
            EditText textInput = conversationFragment.textInput;
            if (textInput != null && textInput.hasFocus()) {
                conversationFragment.textInput.clearFocus();
                conversationFragment.inputDismissed = true;
                conversationFragment.setKeyboardHidden(true);
                // Runs after the focus and keyboard flags above are set, so it sees their new
                // values.
                conversationFragment.updateInputState();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The rest of onCreate runs only if the Play Services check passes. With no access token,
        // or a stale session that was not refreshed, onCreate builds no views.
        this.systemReady = SystemUtils.checkPlayServices(this);
        if (systemReady) {
            if (UserUtils.getAccessToken() == null) {

                Regions awsRegion = UserUtils.awsRegion;
            } else if (!UserUtils.isSessionStale() || UserUtils.isSessionRefreshed()) {
                Regions awsRegion = UserUtils.awsRegion;
                // Start AppCenter
                AppCenter.start(getApplication(), getString(R.string.appcenter_id),
                        Analytics.class, Crashes.class, Distribute.class);

                // check Realm
                try {
                    // Opening and closing an instance only probes the schema. A
                    // RealmMigrationNeededException marks the database invalid, and startup
                    // continues.
                    Realm realm = Realm.s();

                    if (realm != null && !realm.isClosed()) {

                        realm.close();
                    }
                } catch (RealmMigrationNeededException e) {

                    // There are migrations needed on the local db
                    UserUtils.setDatabaseValid(false);
                }

                // Migrate the user if that has not been done yet
                Completable userMigration;
                if (!UserUtils.isUserMigrated()) {
                    Regions migrationRegion = UserUtils.awsRegion;
                    // Deferred, so the migration source is created only when startup is subscribed
                    // below.
                    userMigration = new CompletableDefer(new UserMigrationSource(this)).s(Schedulers.b);
                } else {
                    userMigration = CompletableEmpty.a;
                }

                // Run the food migration for logged in users
                Completable foodMigration = UserUtils.getAppPreferences().getBoolean("has_performed_food_migration", false) ?
                        CompletableEmpty.a : (!UserUtils.isLoggedIn() ? CompletableEmpty.a :
                        new CompletableDefer(new FoodMigrationSource(this)).s(Schedulers.b))
                        .l(FoodMigrationCompleteAction.INSTANCE);

                // notice we unsubscribe on destroy rather than stop
                Completable startup = userMigration.e(foodMigration).h(i(ActivityEvent.DESTROY))
                        .l(this::initViews);
                // initViews is chained after both migrations, so the layout and view bindings wait
                // for them. MainErrorDismissHandler sees both completion and error.
                new CompletableDoOnEvent(startup, new MainErrorDismissHandler(this))
                        .q(Functions.c, MainStartupErrorConsumer.INSTANCE);
                // handle the commands of the starting intent
                handleIntentCommands(getIntent());

                // check app version
                JsonElement versionObject;

                try {
                    // If the flag client is not ready, an empty object is used, and both version
                    // keys read as absent.
                    versionObject = LDClient.get().jsonVariation("minAppVersion", new JsonObject());
                } catch (LaunchDarklyException e) {
                    Timber.d.d(e);
                    versionObject = new JsonObject();
                }
                if (versionObject == null) {
                    Timber.d.c("Min app version not supplied or badly formatted", new Object[0]);
                } else {
                    // Check version code
                    JsonElement storedMinVersion = versionObject.j().t("minVersion");
                    JsonElement upgradeInstructions = versionObject.j().t("appUpgradeInstructions");
                    // Without minVersion, no check runs and belowMinVersion stays false.
                    if (storedMinVersion == null) {

                        Timber.d.c("Min version or update instructions url is null", new Object[0]);
                    } else {

                        if (upgradeInstructions != null) {
                            this.upgradeInstructions = upgradeInstructions.m();
                        }

                        String minVersion = storedMinVersion.m();
                        String versionName = "4.18.0";

                        String[] currentAppVersionString = versionName.split("\\.");
                        String[] minVersionString = minVersion.split("\\.");

                        int length = Math.min(currentAppVersionString.length, minVersionString.length);

                        int minVersionNumber;
                        int currentAppVersionNumber;

                        for (int i = 0; i < length; i++) {

                            minVersionNumber = Integer.parseInt(minVersionString[i]);
                            currentAppVersionNumber = Integer.parseInt(currentAppVersionString[i]);

                            if (minVersionNumber < currentAppVersionNumber) {
                                break;

                            } else if (minVersionNumber > currentAppVersionNumber) {
                                // Takes effect in onResume, which blocks the app.
                                this.belowMinVersion = true;
                                break;
                            }
                        }
                    }
                }

            }
        }
    }

    @Override
    public CharSequence onCreateDescription() {
        return this.getString(R.string.analytics_main_screen);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Tint the invite image
        Drawable drawable = menu.findItem(R.id.action_invite).getIcon().mutate();
        // The drawable was mutated above, so this tint does not change other users of the same
        // drawable.
        drawable.setColorFilter(black, PorterDuff.Mode.SRC_IN);

        MenuItem item = menu.findItem(R.id.action_invite);
        boolean inviteVisible;
        // Managed accounts never see invite. Other accounts see it when eligible for app share or
        // when referral-qualified.
        if (!UserUtils.isManagedAccount()) {
            Regions awsRegion = UserUtils.awsRegion;
            ArrayList<String> referralTypes = ReferralUtils.referralTypes;
            inviteVisible = UserUtils.getReferralPreferences().getBoolean("eligibleForAppShare", false)
                    || UserUtils.getBooleanProperty("referral_qualified", false);
        } else {
            inviteVisible = false;
        }
        item.setVisible(inviteVisible);
        MenuItem profile = menu.findItem(R.id.action_group_dash);

        // With the menu enabled, preferences are shown only for managed accounts. Without the
        // menu, they are shown for any logged-in user.
        if (UserUtils.isMenuEnabled()) {

            profile.setVisible(true);
            menu.findItem(R.id.action_preferences).setVisible(UserUtils.isManagedAccount());
        } else {

            profile.setVisible(false);
            menu.findItem(R.id.action_preferences).setVisible(UserUtils.isLoggedIn());
        }

        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // called when the activity is running in background and a new intent is launched for it
        setIntent(intent);
        // get commands and execute them
        handleIntentCommands(intent);

        // if the intent came from a push notification, refresh the conversation
        if (intent.hasExtra("google.message_id")) {
            refreshOnPush = true;
            // Makes the next showConversationFragment call rebuild the fragment.
            refreshPending = true;
            Timber.d.c("refresh convo on push notification", new Object[0]);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_invite:

                ArrayList<String> referralTypes = ReferralUtils.referralTypes;
                // Referral-qualified users get the referral screen; others get the generic app
                // share.
                if ((UserUtils.getBooleanProperty("referral_qualified", false))) {

                    startActivity(new Intent(this, ReferralActivity.class));
                    overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
                } else {

                    GeneralUtils.openAppShare(this);
                }

                return true;
            case R.id.action_group_dash:

                ActivityUtils.openDashboard(this, null);
                return true;
            case R.id.action_preferences:

                // Returns under PARTNERSHIP, which onActivityResult handles the same way as
                // TERMS_UPDATE.
                startActivityForResult(new Intent(this, PreferenceActivity.class), PARTNERSHIP);
                overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
                return true;
            default:
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        View view = menu.findItem(R.id.action_group_dash).getActionView();
        ImageView imageView = view.findViewById(R.id.profile_image);
        imageView.setOnClickListener(new ProfileClickListener(this));
        // The badge is set from the current partner and pro state each time the menu is prepared.
        updateMenuBadge(menu);
        RxBus.stream(1).j(i(ActivityEvent.DESTROY))
                .K(AndroidSchedulers.a()).N(new MenuUpdateConsumer(this, menu), ErrorLogConsumer.INSTANCE,
                Functions.c, Functions.d);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Below the minimum version the app is blocked. Without instructions, a dialog that cannot
        // be cancelled offers the store or closing the app, and dismissing it goes to
        // FinishOnDismissListener. With instructions, the link opens and the activity finishes.
        if (belowMinVersion) {
            if (upgradeInstructions == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertController.AlertParams params = builder.a;
                params.d = params.a.getText(R.string.wrong_version_title);
                params.f = params.a.getText(R.string.wrong_version_message);
                builder.d(R.string.dialog_button_open_play_store, new SystemUtilsClickListener(this));
                builder.c(R.string.dialog_button_close_app, new FinishActivityClickListener(this));
                builder.a.o = new FinishOnDismissListener(this);
                Dialog alertDialog = builder.a();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            } else {
                GeneralUtils.openLink(this, "app_below_min_version", upgradeInstructions, "appConvo");
                finish();
            }
        } else {
            // Unverified logged-in users get the server check on every resume. showServerDialog
            // skips it while its progress dialog is showing.
            if (UserUtils.isLoggedIn() && !UserUtils.isUserVerified()) {

                showServerDialog(this, UserUtils.getUserId(), "MainActivity.resume");
            }
        }

        // The fragment resumes only when the sheet is collapsed or missing. An expanded sheet
        // keeps it paused, matching the sheet callback in initViews.
        if (conversationFragment != null && (bottomSheet == null || bottomSheet.isCollapsed())) {
            conversationFragment.onResumed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Fit permissions and Amplify are requested again on every start for a logged-in user.
            if (UserUtils.isLoggedIn()) {
                requestFitPermissions();
                Timber.d.h("Initializing Amplify for USER_SRP_AUTH flow for logged in user", new Object[0]);
                LarkApplication.initializeAmplify(false);
            }

            visibleSubject.c(false);
            AlertDialog deepLinkDialog = DeepLinkUtils.deepLinkDialog;
            Observable branchStream = new SingleCreate<>(new BranchInitializer(this, this)).v();

            // Fall back after 3 seconds
            Observable fallbackStream = Observable.F(3L, 3L,
                    TimeUnit.SECONDS, Schedulers.a()).Q(1L).B(DeepLinkSingleFunction.INSTANCE, false);

            Observable.J(branchStream, fallbackStream)
                    .j(i(ActivityEvent.DESTROY)).Q(1L)
                    .o(new MainActivityStartupConsumer(this),
                            Functions.d, Functions.c, Functions.c).N(Functions.d, MainStartErrorHandler.INSTANCE,
                    Functions.c, Functions.d);

        } catch (Exception e) {
            Timber.d.d(e);
        }

        // Notification sync and data loading need a passed system check and an access token. A
        // user who is not logged in qualifies only when the pre-sign-up flow is not skipped.
        if (systemReady && UserUtils.getAccessToken() != null &&
                (UserUtils.isLoggedIn() ||
                        !UserUtils.getBooleanProperty("account_skipPreSignUpFlow", false))) {

            // update notification toggle and token
            if (UserUtils.isLoggedIn()) {
                // update in case it's changed
                Boolean notificationEnabled = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
                // Only a changed value is written and synced.
                if (!notificationEnabled.equals(UserUtils.getBooleanProperty("notification_enabled", false))) {
                    UserUtils.getUserPreferences().edit().putBoolean("notification_enabled", notificationEnabled).apply();
                    UserUtils.syncProperty("notification_enabled");
                }
                // The Firebase token is fetched only while notifications are enabled.
                if (notificationEnabled) {
                    FirebaseInstanceId.getInstance().getInstanceId().f(new UserUtils.FirebaseCallback());
                }
            }

            // Waits for readySubject. Once a CompletableSubject has completed, every new
            // subscriber sees completion at once, so each later start loads data again.
            this.readySubject.h(i(ActivityEvent.STOP)).m(new MainErrorHandler(this))
                    .p(AndroidSchedulers.a()).k(new MainLoadDataAction(this)).q(Functions.c,
                    new ErrorHandlerConsumer(this));
        }
    }

    /**
     * Waits until the app is ready, then updates the conversation on the main thread
     */
    public final void waitForReady(String initialTag, String defaultText) {

        // Both arguments may be null and go to MainActivityConversationAction unchanged. Each call
        // adds its own subscriber, so every call after readySubject completes updates the
        // conversation again.
        Completable.i(this.readySubject)

                // Wait on a background thread
                .s(Schedulers.b).h(i(ActivityEvent.DESTROY))

                // switch to main thread
                .p(AndroidSchedulers.a())

                .k(new MainActivityConversationAction(this, defaultText, initialTag))
                .q(Functions.c, ConversationRequestErrorConsumer.INSTANCE);
    }

    /**
     * Builds the Fit scope set. If any scope is missing, it asks the user, and the answer arrives
     * in onActivityResult as GOOGLE_FIT. If all are granted, it subscribes to subscribedType
     * through the Fit client.
     */
    public void requestFitPermissions() {

        // Collect the Fit data types to read and write
        FitnessOptions$Builder optionsBuilder = new FitnessOptions$Builder(null);
        DataType subscribedType = DataType.j;
        optionsBuilder.a(subscribedType, 0);
        optionsBuilder.a(subscribedType, 1);
        optionsBuilder.a(DataType.e, 0);
        DataType type = DataType.B;
        optionsBuilder.a(type, 0);
        optionsBuilder.a(type, 1);
        optionsBuilder.a(type, 0);
        optionsBuilder.a(type, 1);
        DataType firstHealthType = HealthDataTypes.b;
        optionsBuilder.a(firstHealthType, 0);
        optionsBuilder.a(firstHealthType, 1);
        DataType secondHealthType = HealthDataTypes.a;
        optionsBuilder.a(secondHealthType, 0);
        optionsBuilder.a(secondHealthType, 1);
        DataType extraType = DataType.D;
        optionsBuilder.a(extraType, 0);
        optionsBuilder.a(extraType, 1);
        Set scopeSet = PlatformVersion.R0(optionsBuilder.a);

        // Check whether the scopes were already granted
        GoogleSignInAccount account = ViewGroupUtilsApi14.U(this);
        Scope[] scopes = ViewGroupUtilsApi14.O1(new ArrayList<>(scopeSet));
        boolean hasPermissions;
        // With no signed-in account, permissions count as missing.
        if (account == null) {
            hasPermissions = false;
        } else {
            HashSet wantedScopes = new HashSet<>();
            Collections.addAll(wantedScopes, scopes);
            List grantedScopes = account.j;
            // Every wanted scope must be in the account's granted list. A partial grant still
            // triggers the sign-in request.
            hasPermissions = new HashSet<>(grantedScopes).containsAll(wantedScopes);
        }

        if (!hasPermissions) {
            // Stored statically so the GOOGLE_FIT branch of onActivityResult can dismiss it.
            progressDialog = ActivityUtils.showProgressDialog(this, R.string.loading_google_sign_in, true,
                    new MainCancelListener(this));

            // Ask the user for the missing scopes
            GoogleSignInAccount lastAccount = ViewGroupUtilsApi14.U(this);
            Preconditions.n(this, "Please provide a non-null Activity");
            Scope[] requestedScopes = ViewGroupUtilsApi14.O1(new ArrayList<>(scopeSet));
            Preconditions.n(this, "Please provide a non-null Activity");
            Preconditions.n(requestedScopes, "Please provide at least one scope");
            GoogleSignInOptions.Builder signInBuilder = new GoogleSignInOptions.Builder();
            if (requestedScopes.length > 0) {
                signInBuilder.c(requestedScopes[0], requestedScopes);
            }
            // A non-empty accountName from the last signed-in account is set on the options as a
            // com.google Account.
            if (lastAccount != null && !TextUtils.isEmpty(lastAccount.d)) {
                String accountName = lastAccount.d;
                Objects.requireNonNull(accountName, "null reference");
                Preconditions.j(accountName);
                signInBuilder.f = new Account(accountName, "com.google");
            }
            GoogleSignInOptions options = signInBuilder.a();
            GoogleSignInClient client = new GoogleSignInClient(this, options);
            Context clientContext = client.a;
            Intent intent;
            // Three variants of the sign-in intent; all are started under GOOGLE_FIT below.
            switch (zzc.a[client.d() - 1]) {
                case 1: {
                    GoogleSignInOptions clientOptions = (GoogleSignInOptions) client.c;
                    zzg.a.a("getFallbackSignInIntent()");
                    intent = zzg.a(clientContext, clientOptions);
                    intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                    break;
                }
                case 2:
                    intent = zzg.a(clientContext, (GoogleSignInOptions) client.c);
                    break;
                default: {
                    GoogleSignInOptions clientOptions = (GoogleSignInOptions) client.c;
                    zzg.a.a("getNoImplementationSignInIntent()");
                    intent = zzg.a(clientContext, clientOptions);
                    intent.setAction("com.google.android.gms.auth.NO_IMPL");
                    break;
                }
            }
            startActivityForResult(intent, GOOGLE_FIT);
        } else {
            // Google API connection
            GoogleApiClient apiClient = GeneralUtils.getFitClient(this).apiClient;

            // Subscribe to the data type
            Subscription.zza subscriptionBuilder = new Subscription.zza();
            subscriptionBuilder.a = subscribedType;
            Preconditions.q(subscribedType != null, "Must call setDataSource() or setDataType()");
            Preconditions.q(true, "Specified data type is incompatible with specified data source");
            Subscription subscription = new Subscription(subscriptionBuilder, null);
            PendingResultUtil.b(apiClient.a(new zzds(apiClient, subscription)));
        }
    }

    public final void initViews() {
        // Runs once. Later calls return here, so the layout, bindings and RxBus subscriptions
        // below are set up only once.
        if (this.uiInitialized) {
            return;
        }

        this.uiInitialized = true;

        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Update window background
        windowBackground = SystemUtils.getWindowBackground(this, null);
        getWindow().setBackgroundDrawable(windowBackground.first);
        // The layout is inflated here, not in onCreate. Every @BindView field stays null until
        // ButterKnife binds below.
        setContentView(R.layout.activity_main);

        Map bindings = ButterKnife.a;
        // Get the RootView
        View rootView = getWindow().getDecorView();
        // Resolve bindings
        ButterKnife.a(this, rootView);

        // Replace the action bar with the toolbar
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.n(false);
            actionBar.m(false);
        }
        // Show the Lark logo in the toolbar
        toolbar.toolbarLogo.setVisibility(View.VISIBLE);
        toolbar.toolbarLogo.setImageDrawable(GeneralUtils.getTintedDrawable(toolbar.getContext(),
                R.drawable.ic_lark_logo_text,
                AccessibilityUtils.getColor(toolbar.getContext(), R.color.primary)));

        // Adjust the layout margins when the keyboard shows or hides
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.fragmentContainer.getLayoutParams();
        // The original margins are captured before any change, so they can be restored when the
        // keyboard closes.
        int leftMargin = params.leftMargin;
        int topMargin = params.topMargin;
        int rightMargin = params.rightMargin;
        int bottomMargin = params.bottomMargin;

        new KeyboardListener(this, new KeyboardMarginListener(this, params, leftMargin, topMargin, rightMargin,
                bottomMargin));

        // Establish bottom sheet controller
        bottomSheet.setBottomSheetBehavior(BottomSheetBehavior.H(bottomSheet));
        // Starts collapsed, so the sheet does not pause the conversation at launch.
        bottomSheet.collapse();
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                if (conversationFragment != null) {

                    // Expanded pauses and collapsed resumes the conversation. Intermediate states
                    // change nothing.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {

                        conversationFragment.onPaused();
                    } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {

                        conversationFragment.onResumed();
                    }
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

                // The dim alpha grows with the slide: at offset 0.5 it is 64, and fully open gives
                // 128 of 255. Offsets at or below 0 hide the tint.
                int amount = (int) (slideOffset * 128);
                foregroundTint.setImageAlpha(amount);
                foregroundTint.setVisibility(amount > 0 ? View.VISIBLE : View.GONE);
            }
        });

        foregroundTint.setOnClickListener(new ForegroundTintClickListener(this));
        RxBus.stream(2)
                .j(i(ActivityEvent.DESTROY))
                .K(AndroidSchedulers.a())
                .o(new BottomSheetStateConsumer(this),
                        Functions.d, Functions.c, Functions.c)
                .N(Functions.d, ErrorLogConsumer.INSTANCE,
                        Functions.c, Functions.d);

        RxBus.stream(4)
                .j(i(ActivityEvent.DESTROY))
                .o(new MainPermissionConsumer(this),
                        Functions.d, Functions.c, Functions.c)
                .N(Functions.d, ErrorLogConsumer.INSTANCE,
                        Functions.c, Functions.d);

        RxBus.stream(5).j(i(ActivityEvent.DESTROY))
                .o(new MainBottomSheetConsumer(this),
                        Functions.d, Functions.c, Functions.c)
                .N(Functions.d, ErrorLogConsumer.INSTANCE,
                        Functions.c, Functions.d);

        RxBus.stream(6).j(i(ActivityEvent.DESTROY))
                .o(new BottomSheetCloseHandler(this),
                        Functions.d, Functions.c, Functions.c)
                .N(Functions.d, ErrorLogConsumer.INSTANCE,
                        Functions.c, Functions.d);

        Preconditions.t();
        // With a stored Braze id, the Braze user is changed only when it differs. Without one, a
        // new id is requested, but only while online.
        if (UserUtils.getBrazeId() != null) {

            // Change the Braze user unless it is already the current one
            boolean sameUser = false;
            if (Appboy.g(this).f() != null) {
                AppboyUser user = Appboy.g(this).f();
                String currentUserId;
                synchronized (user.c) {
                    currentUserId = user.d;
                }
                sameUser = currentUserId.equals(UserUtils.getBrazeId());
            }
            if (!sameUser) {
                Appboy appboy = Appboy.g(this);
                String brazeId = UserUtils.getBrazeId();
                if (!Appboy.i()) {
                    appboy.h.execute(new Appboy$15(appboy, brazeId));
                }
            }
        } else if (SystemUtils.isOnline(this)) {
            Single<BrazeIdResponse> brazeIdRequest;
            // Without an access token, the request fails at once with AuthenticatorException and
            // the server is not called.
            if (UserUtils.getAccessToken() == null) {
                AuthenticatorException error = new AuthenticatorException("Access token is missing.");
                brazeIdRequest = new SingleError<>(new Functions.JustValue<>(error));
            } else {
                brazeIdRequest = ServerInterface.getServerInterface().generateBrazeId();
            }
            brazeIdRequest.t(Schedulers.b).r(new BrazeIdConsumer(this), ErrorLogger2.INSTANCE);
        }

        // schedule service to delete old data
        DeleteOldDataService.schedule(this);
        // schedule services to post data
        PostEventDataService.schedule(this);
        AsyncTask.execute(new UserUtils.StartupTask(getApplicationContext()));
    }

    public final void showFitSetupSnackbar() {
        // snackbar for google fit permission reminder
        if (fragmentContainer != null) {
            int[] snackbarAttrs = Snackbar.t;
            // Duration -2 keeps the bar until it is dismissed. A later successful Fit grant in
            // onActivityResult dismisses it.
            Snackbar snackbar = Snackbar.k(fragmentContainer, fragmentContainer.getResources().getText(R.string.error_google_fit_set_up), -2);

            snackbar.l(snackbar.getContext().getText(R.string.resolve),
                    new MainViewClickListener(this));
            snackbar.m(ContextCompat.b(this, R.color.primary));
            // Each call replaces the reference, so only the latest bar can be dismissed from
            // onActivityResult.
            fitSnackbar = snackbar;
            snackbar.n();
        }
    }

    public void openStartUp() {
        // The zero transition after finish suppresses the animation between the two screens.
        startActivity(new Intent(this, StartUpActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    public final void startConvoTimer() {

        // Moves the staleness deadline one timeout, 60 s, ahead. It then loads the background
        // through ConversationBackgroundSource and applies it with BackgroundTransitionConsumer.
        nextRefreshTime = System.currentTimeMillis() + timeoutMillis;
        new SingleCreate<>(new ConversationBackgroundSource(this)).t(Schedulers.b)
                .p(AndroidSchedulers.a()).r(new BackgroundTransitionConsumer(this), ErrorLogConsumer.INSTANCE);
    }

    public void updateMenuBadge(Menu menu) {
        View view = menu.findItem(R.id.action_group_dash).getActionView();
        ImageView imageView = view.findViewById(R.id.profile_image);
        LarkTextView textView = view.findViewById(R.id.profile_badge_text);
        // Badge text priority: the cobranding partner name; else the pro label for pro users who
        // have not hidden it; else empty.
        String text = "";

        Partner partner = UserUtils.getPartner();
        if (partner != null && partner.getShowCobranding()) {

            text = partner.getShortDisplayName();
        }

        if (!UserUtils.isProLabelHidden() && (text == null || text.length() == 0) &&
                UserUtils.isPro()) {

            text = getString(R.string.pro_label);
        }

        // Empty text and the pro label both hide the badge, so only partner text is ever shown.
        if (TextUtils.isEmpty(text) || getString(R.string.pro_label).equals(text)) {

            imageView.setContentDescription(getResources().getString(
                    R.string.dashboard_icon_accessibility_description));
            textView.setVisibility(View.GONE);
        } else {

            imageView.setContentDescription(getResources().getString(
                    R.string.dashboard_pro_icon_accessibility_description));
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.RECTANGLE);
            float radius = 6;
            // Eight values, an x and a y radius for each of the four corners, all 6 px.
            background.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            Partner cobrandingPartner = UserUtils.getPartner();
            // Partner color when cobranding is on; otherwise orange for pro users, else
            // LarkColor.EMPTY.
            background.setColor((cobrandingPartner != null && cobrandingPartner.getShowCobranding() ? cobrandingPartner.getColor() :
                    UserUtils.isPro() ? LarkColor.fromText("orange") : LarkColor.EMPTY)
                    .get(this));
            textView.setBackground(background);
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

}
