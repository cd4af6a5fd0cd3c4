/*
 * Hosts the conversation screen and drives its startup. onCreate checks Play Services and the
 * session, runs the migrations, then binds the views and completes readySubject. onStart and
 * waitForReady wait on readySubject before showing or reloading the conversation fragment. That
 * fragment sits in a static field read by other classes, alongside a shared progress dialog and an
 * auth-error flag. Push and intent commands either run at once in a visible fragment or are stored
 * in preferences. Activity results bring Fit permissions, Google sign-in, preferences and web
 * sign-in back here.
 */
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

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.amazonaws.regions.Regions;
import com.amplifyframework.core.Amplify;
import com.appboy.Appboy;
import com.appboy.AppboyUser;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.google.android.gms.fitness.RecordingClient;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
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
import io.reactivex.disposables.Disposable;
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

import app.callbacks.LegacyTokenMigrationClickListener;
import app.callbacks.ActivityFlagRunnable;
import app.callbacks.BackgroundTransitionConsumer;
import app.callbacks.BottomSheetCloseHandler;
import app.callbacks.BottomSheetResetConsumer;
import app.callbacks.SignOutConfirmListener;
import app.callbacks.MainTransitionSubscriber;
import app.callbacks.ConversationRequestErrorConsumer;
import app.callbacks.MainActivityTickConsumer;
import app.callbacks.DeepLinkSingleFunction;
import app.callbacks.ErrorHandlerConsumer;
import app.callbacks.ErrorLogConsumer;
import app.callbacks.BottomSheetDismissListener;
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
import app.callbacks.MainMenuConsumer;
import app.callbacks.MainMenuClickListener;
import app.callbacks.EmailValidationHandler;
import app.callbacks.ValidateEmailErrorLogger;

import timber.log.Timber;

import app.rx.BranchInitializer;
import app.rx.BrazeIdConsumer;
import app.rx.DataSyncHandler;
import app.rx.ErrorLogger;
import app.rx.ErrorLogger2;
import app.rx.FinishActivityClickListener;
import app.rx.FinishOnDismissListener;
import handlers.FitConnectOnSubscribe;
import app.rx.FirstListSelector;
import app.rx.FoodMigrationFlagSetter;
import handlers.FoodMigrationSource;
import app.rx.ListSubmitMapper;
import app.rx.SystemUtilsClickListener;
import app.rx.SessionCallable;

/**
 * The main activity hosts the primary conversation fragment that allows users to talk to Lark
 */
public class MainActivity extends MeadowlarkActivity implements ResultCallback, DeepLinkUtils.CommandExecutor, PurchasesUpdatedListener {

    /**
     * One minute, 60 000 ms. It is both how far ahead nextRefreshTime is pushed and the period of
     * the conversation timeout interval.
     */
    public static final long timeoutMillis = TimeUnit.MINUTES.toMillis(1);
    /**
     * These request codes are passed to startActivityForResult and matched in onActivityResult.
     * GOOGLE_FIT also carries the Fit sign-in intent and the resolution started from onResult.
     */
    private static final int GOOGLE_SIGN_IN = 12;
    private static final int GOOGLE_FIT = 13;
    private static final int TERMS_UPDATE = 15;
    /**
     * GRAPH_PAGE and PAID_INTRO_REQUEST_CODE are not used to start activities here.
     * onActivityResult compares them with the "request_code" int extra of a returned result.
     */
    private static final int GRAPH_PAGE = 16;
    private static final int PARTNERSHIP = 17;
    private static final int PAID_INTRO_REQUEST_CODE = 101;
    /**
     * Static, so it is shared across instances. requestFitPermissions sets it, and both the
     * GOOGLE_FIT result and dismissDialog dismiss and clear it. showServerDialog checks it so no
     * second check starts while it shows.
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
     * The last dialog built by showAuthErrorDialog, kept after it is shown.
     */
    public static Dialog authDialog;
    /**
     * A subject that indicates when the app is ready for the conversation
     */
    public final CompletableSubject readySubject = CompletableSubject.create();

    /**
     * Starts at false because a BehaviorSubject replays its latest value to new subscribers;
     * onStart pushes false again on every start.
     */
    public final Subject<Boolean> visibleSubject = BehaviorSubject.createDefault(false);
    @BindColor(R.color.black)
    public int black;

    /**
     * Binds entire layout
     */
    @BindView(R.id.content)
    public CoordinatorLayout content;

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
     * The bus subscription for the options menu that was prepared last.
     */
    private Disposable menuSubscription;

    /**
     * Checks the user with the server on the io scheduler and lets EmailValidationHandler act on
     * the answer on the main thread. Failures go to ValidateEmailErrorLogger.
     */
    public static void showServerDialog(Activity activity, String uid, String presentedFrom) {

        Timber.d("Showing dialog", new Object[0]);
        // No new check starts while the shared progress dialog is on screen, for example during
        // the Fit sign-in.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        ServerInterface.checkUser(uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmailValidationHandler(presentedFrom, activity, uid), ValidateEmailErrorLogger.INSTANCE);
    }

    /**
     * Only clears the shared progress dialog when called from this activity and a conversation
     * fragment exists; otherwise the dialog is left as it is.
     */
    public static void dismissDialog(Activity activity) {
        if (activity instanceof MainActivity && conversationFragment != null && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The dialog can be left only through a button: cancelling by back or by an outside touch is
     * turned off. The message and the positive button text follow the same three-way choice. The
     * positive button always runs LegacyTokenMigrationClickListener with the stored email.
     */
    public static void showAuthErrorDialog(Activity activity, String uid) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Any of these four login kinds needs a fresh sign-in; a plain password account is asked
        // to update its password instead.
        boolean reauthRequired = UserUtils.isSocialLogin() ||
                UserUtils.isExternalLogin() ||
                UserUtils.isTokenLogin() ||
                UserUtils.isPasswordlessLogin();

        // hasError takes precedence over the login kind. With hasError false and a social login,
        // the user sees the reauthentication message and a sign-in button. With hasError true,
        // every login kind sees the try-again message.
        if (hasError) {
            builder.setMessage(R.string.try_again_generic_error);

        } else if (reauthRequired) {
            builder.setMessage(R.string.reauthentication_message);

        } else {
            builder.setMessage(R.string.password_update_message);
        }

        builder.setPositiveButton(hasError ? R.string.error_try_again
                        : reauthRequired ? R.string.sign_in : R.string.password_update_submit_label,
                new LegacyTokenMigrationClickListener(activity, UserUtils.getUserEmail()));

        // Only the error variant gets a second button, which runs SignOutConfirmListener.
        if (hasError) {
            builder.setNegativeButton(R.string.error_contact_support, new SignOutConfirmListener(activity));
        }

        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        authDialog = dialog;
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
    }

    /**
     * Handles a Google API status. Every exception lands in the catch, where it is reported and
     * shown as a generic message in the fragment container. That includes the one thrown below for
     * a failure without a resolution and any error from starting the resolution.
     */
    @Override
    public void onResult(Result result) {
        Status status = (Status) result;
        try {
            if (status.isSuccess()) {
                // great success
                this.waitForReady(null, null);
            } else {
                // A resolvable failure starts its resolution under GOOGLE_FIT, so the user's
                // answer comes back through the Fit branch of onActivityResult.
                PendingIntent pendingIntent = status.getResolution();
                if (pendingIntent != null) {
                    startIntentSenderForResult(pendingIntent.getIntentSender(), GOOGLE_FIT, new Intent(), 0, 0, 0);
                } else {
                    // Thrown only to reach the catch below, carrying the status message as the
                    // report text.
                    throw new IllegalStateException(status.getStatusMessage());
                }
            }
        } catch (Exception e) {
            SystemUtils.reportError(e, "MainActivity onResult error");
            ActivityUtils.showMessage(fragmentContainer, R.string.error_generic);
        }
    }

    /**
     * Display conversation fragment
     */
    public final void showConversationFragment() {

        // The conversation is rebuilt when there is none or either refresh flag is set; otherwise
        // only the timeout interval at the end starts. That interval first fires when
        // nextRefreshTime is reached, or at once if it has passed, then every minute until the
        // activity stops. With the deadline 20 s away, it ticks after 20 000 ms and then every 60
        // 000 ms. Each tick goes to MainActivityTickConsumer.
        if (conversationFragment == null || conversationFragment.refreshPending || refreshPending) {

            // Begin the transaction
            startupGroup = null;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();

            // Add fade animations when replacing an existing conversation
            if (conversationFragment != null) {

                // The flag is cleared on the outgoing fragment; the replacement created below
                // starts with its own state.
                conversationFragment.refreshPending = false;
                trans.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, 0, 0);
                // startConvoTimer also moves nextRefreshTime one minute ahead, so both branches
                // leave the same deadline.
                startConvoTimer();

            } else {

                // For the first fragment, the data counts as fresh for one timeout from now.
                nextRefreshTime = System.currentTimeMillis() + timeoutMillis;
            }

            // The container exists only after initViews has bound the layout. Before that no
            // fragment is created, although startupGroup and the deadline above have already
            // changed.
            if (fragmentContainer != null) {

                // Stored in the static field, so the keyboard listener and other callers reach the
                // current fragment.
                conversationFragment = new ConversationFragment();

                // Replace whatever is in the fragment_container view with this fragment
                trans.replace(R.id.fragment_container, conversationFragment);
                trans.setReorderingAllowed(true);
                trans.commit();
                // Runs after the new fragment is stored, so its menu button follows the current
                // access level.
                updateBottomSheetVisibility();
                invalidateOptionsMenu();
            }

            if (bottomSheet != null) {
                bottomSheet.collapse();
            }

            // The conversation content loads once readySubject completes. refreshPending is
            // cleared afterwards, so the next call rebuilds only if something sets a flag again.
            waitForReady(null, null);
            refreshPending = false;
        }

        // Start the conversation timeout interval
        Observable.interval(Math.max(0, nextRefreshTime - System.currentTimeMillis()), timeoutMillis, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.STOP)).subscribe(new MainActivityTickConsumer(this),
                ErrorLogConsumer.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    /**
     * Processes an set of commands from a starting intent
     *
     * @param intent The starting intent, which may have a commands attribute
     */
    public final void handleIntentCommands(Intent intent) {

        // Null intents are ignored. The "commands" extra is removed once processed, so handling
        // the same intent again does not run its commands twice.
        if (intent != null) {

            if (intent.hasExtra("commands")) {
                // Commands that arrive with a push message id get the "pushNotification" channel;
                // all others get a null channel.
                String channel = intent.hasExtra("google.message_id") ? "pushNotification" : null;
                processPushCommands(intent.getStringExtra("commands"), channel);
                intent.removeExtra("commands");
            }
        }
    }

    /**
     * Without full access, both the bottom sheet and the fragment's menu button are hidden. With
     * full access the menu button shows, but the sheet is made visible only while the keyboard is
     * closed. While the keyboard is open, the sheet's visibility is left unchanged.
     */
    public final void updateBottomSheetVisibility() {

        if (!UserUtils.hasFullAccess()) {
            if (bottomSheet != null) {
                bottomSheet.setVisibility(View.GONE);
            }
            if (conversationFragment != null) {
                conversationFragment.setMenuButtonVisible(false);
            }

        } else {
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
        // First, parse the commands
        Command[] commandsArray = parseCommands(commands, channel);

        // If the user is logged in and the convo fragment is visible, then handle the commands with the
        // fragment
        if (UserUtils.isFullyLoggedIn() && conversationFragment != null &&
                conversationFragment.isVisible()) {

            // Each parsed command runs immediately in the visible fragment; nothing is stored in
            // this branch.
            for (Command b : commandsArray) {
                conversationFragment.handleCommand(b, null);
            }

            // The convo fragment is unavailable, or it's not visible
        } else {

            // The commands are kept as JSON under the "commands" key of the default preferences.
            // Any earlier stored value is overwritten, so a second batch stored before the first
            // one runs replaces it.
            String parsedCommands;

            // If the parsing was a success, it might as well remain parsed, and if it was failed, remain as an empty
            // array
            try {
                // Writing the parsed array back out keeps the channel that parseCommands filled
                // into open link commands.
                parsedCommands = ServerInterface.getObjectMapper().writeValueAsString(commandsArray);

            } catch (JsonProcessingException e) {

                // If writing fails, the raw input string is stored unchanged.
                parsedCommands = commands;
                Timber.d(e);
            }

            // Store the commands
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            settings.edit().putString("commands", parsedCommands).apply();
        }
    }

    /**
     * Runs commands that processPushCommands kept for the conversation, in the conversation fragment as it shows
     *
     * @param commands the kept commands
     * @param channel  the channel of open link commands that have none
     */
    public void handleCommands(String commands, String channel) {
        // A conversation fragment that is not added yet has no context: the commands are kept for it again
        if (!conversationFragment.isAdded()) {
            // The same string goes back through processPushCommands, which stores it again while
            // the fragment is not visible.
            processPushCommands(commands, channel);
            return;
        }
        // The commands are parsed afresh, so open link commands still lacking a channel receive
        // the one given here.
        for (Command command : parseCommands(commands, channel)) {
            conversationFragment.handleCommand(command, null);
        }
    }

    /**
     * Parses commands; open link commands without a channel get the given channel
     */
    private static Command[] parseCommands(String commands, String channel) {
        // Decodes the string with the shared object mapper into a Command array. Open link
        // commands that already have a channel keep it. Only those with a null channel receive the
        // given channel, which may itself be null.
        Command[] commandsArray;

        try {
            // Any parse failure is caught below and leaves an empty array. In that case nothing
            // runs, and processPushCommands caches an empty list.
            commandsArray = ServerInterface.getObjectMapper().readValue(commands, Command[].class);

            for (Command command : commandsArray) {

                if (command instanceof OpenLinkCommand) {

                    OpenLinkCommand openLinkCommand = (OpenLinkCommand) command;

                    if (openLinkCommand.getChannel() == null) {
                        openLinkCommand.setChannel(channel);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception during decoding or channel filling leaves an empty array, so callers
            // always get a non-null array to loop over.
            Timber.e(e, "Push Notification Command Parsing failed", new Object[0]);
            commandsArray = new Command[0];
        }
        return commandsArray;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is routed to its handler; codes not listed reach the superclass.
        switch (requestCode) {
            // The Fit sign-in or resolution has returned, so the progress dialog from
            // requestFitPermissions is closed whatever the outcome.
            case GOOGLE_FIT:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Timber.d("Google fit called back", new Object[0]);
                if (resultCode == RESULT_OK) {
                    // On success three sources are zipped: synced Fit data, a Fit connect step and
                    // a user info update. The two Completables are turned into Singles that emit a
                    // new Object. zip waits for all three and fails if any of them fails. The
                    // combined value then passes through ListSubmitMapper on the io scheduler and
                    // DataSyncHandler, with errors going to ErrorLogger.
                    Single fitData = ActivityUtils.syncData(this);
                    Regions awsRegion = UserUtils.awsRegion;
                    Completable fitConnect = new CompletableCreate(FitConnectOnSubscribe.INSTANCE);
                    Callable completionValue = Object::new;
                    Single.zip(fitData, fitConnect.toSingle(completionValue), UserUtils.updateUserInfoDefault().toSingle(completionValue),
                            FirstListSelector.INSTANCE).observeOn(Schedulers.io())
                            .flatMap(new ListSubmitMapper(true)).doOnSuccess(new DataSyncHandler(this))
                            .subscribe(Functions.emptyConsumer(), ErrorLogger.INSTANCE);
                    // The reminder bar is dismissed and forgotten only while it is shown or
                    // queued; otherwise the reference stays set.
                    if (fitSnackbar != null) {
                        // Only dismiss the bar while it is shown or queued
                        boolean shown = fitSnackbar.isShownOrQueued();
                        if (shown) {
                            fitSnackbar.dismiss();
                            fitSnackbar = null;
                        }
                    }
                } else {
                    // A cancelled or failed Fit request puts the Fit setup reminder bar on screen.
                    showFitSetupSnackbar();
                }
                break;
            // After a Google sign-in result, Play Services availability is checked again.
            case GOOGLE_SIGN_IN:
                SystemUtils.checkPlayServices(this);
                break;
            // Both codes share one branch, and preferences are opened under PARTNERSHIP. A non-OK
            // result or a missing data intent does nothing.
            case TERMS_UPDATE:
            case PARTNERSHIP:
                if (resultCode == RESULT_OK && data != null) {

                    // The returned screen names the next step in its "request_code" extra, which
                    // defaults to 0 and then matches neither case. GRAPH_PAGE (16) starts a chat
                    // in the group from the "group" extra. PAID_INTRO_REQUEST_CODE (101) starts
                    // one in a fixed group. Any other value is ignored.
                    int outcome = data.getIntExtra("request_code", 0);

                    if (outcome == GRAPH_PAGE) {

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
                Amplify.Auth.handleWebUISignInResponse(data);
                // Set whatever the sign-in outcome. Every later showAuthErrorDialog then shows the
                // try-again message, a try-again button and the support button.
                hasError = true;
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Back presses are handled in order. An open bottom sheet collapses first. Then a focused
        // text input loses its focus and the keyboard is marked hidden. Only when neither applies
        // does the default back handling run.
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.collapse();
            return;
        }

        // A focused text input only loses its focus
        if (conversationFragment != null) {
            // inputDismissed and setKeyboardHidden are set before updateInputState, which then
            // works from the new values.
            EditText textInput = conversationFragment.textInput;
            if (textInput != null && textInput.hasFocus()) {
                conversationFragment.textInput.clearFocus();
                conversationFragment.inputDismissed = true;
                conversationFragment.setKeyboardHidden(true);
                conversationFragment.updateInputState();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate stops here when Play Services are unavailable, when no Lark token is stored, or
        // when the session is stale and not refreshed. In those cases no migration runs, initViews
        // is never reached from here, and onCreate does not complete readySubject.
        this.systemReady = SystemUtils.checkPlayServices(this);
        if (systemReady) {
            if (UserUtils.getLarkToken() == null) {

                Regions awsRegion = UserUtils.awsRegion;
            } else if (!UserUtils.isSessionStale() || UserUtils.isSessionRefreshed()) {
                // From here startup runs in this order: crash and analytics reporting, the
                // database check, the migration chain, the starting intent's commands, and the
                // minimum version check. The migration chain is subscribed to without waiting for
                // it.
                Regions awsRegion = UserUtils.awsRegion;
                // Start AppCenter
                AppCenter.start(getApplication(), getString(R.string.appcenter_id),
                        Analytics.class, Crashes.class, Distribute.class);

                // check Realm
                try {
                    // Opening the default Realm throws RealmMigrationNeededException when the
                    // stored schema needs a migration. An instance that opens is closed at once.
                    // On that exception the flag is reset, so the user migration below runs.
                    Realm realm = Realm.getDefaultInstance();

                    if (realm != null && !realm.isClosed()) {

                        realm.close();
                    }
                } catch (RealmMigrationNeededException e) {

                    // There are migrations needed on the local db
                    UserUtils.setGoldfinchMigrationPerformed(false);
                }

                // Migrate the user if that has not been done yet
                Completable userMigration;
                // The user migration runs until the stored flag says it was done; it is deferred
                // to subscription time and runs on the io scheduler. The food migration after it
                // is empty when its flag is already set or the user is not fully logged in.
                // FoodMigrationFlagSetter is attached to that inner choice, so it runs after a
                // real food migration and also at once for a user not fully logged in. It does not
                // run when the flag was already set.
                if (!UserUtils.hasPerformedGoldfinchMigration()) {
                    Regions migrationRegion = UserUtils.awsRegion;
                    userMigration = new CompletableDefer(new SessionCallable(this)).subscribeOn(Schedulers.io());
                } else {
                    userMigration = CompletableEmpty.INSTANCE;
                }

                // Run the food migration for logged in users
                Completable foodMigration = UserUtils.getSecretPreferences().getBoolean("has_performed_food_migration", false) ?
                        CompletableEmpty.INSTANCE : (!UserUtils.isFullyLoggedIn() ? CompletableEmpty.INSTANCE :
                        new CompletableDefer(new FoodMigrationSource(this)).subscribeOn(Schedulers.io()))
                        .doOnComplete(FoodMigrationFlagSetter.INSTANCE);

                // notice we unsubscribe on destroy rather than stop
                Completable startup = userMigration.andThen(foodMigration).compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .doOnComplete(this::initViews);
                // initViews is chained after both migrations, so the layout and view bindings wait
                // for them. MainErrorDismissHandler sees both completion and error, and the outcome
                // is handed on to readySubject, which the data load and the conversation wait for.
                new CompletableDoOnEvent(startup, new MainErrorDismissHandler(this))
                        .doOnComplete(readySubject::onComplete).doOnError(readySubject::onError)
                        .subscribe(Functions.EMPTY_ACTION, MainStartupErrorConsumer.INSTANCE);
                // handle the commands of the starting intent
                handleIntentCommands(getIntent());

                // check app version
                JsonElement versionObject;

                try {
                    // The remote value is read as an object with "minVersion" and an optional
                    // "appUpgradeInstructions". Both the default and a LaunchDarkly failure give
                    // an empty object, which then takes the missing-minVersion branch.
                    versionObject = LDClient.get().jsonVariation("minAppVersion", new JsonObject());
                } catch (LaunchDarklyException e) {
                    Timber.d(e);
                    versionObject = new JsonObject();
                }
                if (versionObject == null) {
                    Timber.d("Min app version not supplied or badly formatted", new Object[0]);
                } else {
                    // Check version code
                    JsonElement storedMinVersion = versionObject.getAsJsonObject().get("minVersion");
                    JsonElement upgradeInstructions = versionObject.getAsJsonObject().get("appUpgradeInstructions");
                    if (storedMinVersion == null) {

                        Timber.d("Min version or update instructions url is null", new Object[0]);
                    } else {

                        // The instructions are stored only when a minimum version is present;
                        // onResume opens them.
                        if (upgradeInstructions != null) {
                            this.upgradeInstructions = upgradeInstructions.getAsString();
                        }

                        String minVersion = storedMinVersion.getAsString();
                        // The running version is a fixed string here and is compared part by part
                        // with the remote minimum.
                        String versionName = "4.18.0";

                        String[] currentAppVersionString = versionName.split("\\.");
                        String[] minVersionString = minVersion.split("\\.");

                        // Only the parts both strings have are compared, so extra parts on either
                        // side are ignored: a minimum of "4.18" against "4.18.0" counts as met.
                        int length = Math.min(currentAppVersionString.length, minVersionString.length);

                        int minVersionNumber;
                        int currentAppVersionNumber;

                        for (int i = 0; i < length; i++) {

                            minVersionNumber = Integer.parseInt(minVersionString[i]);
                            currentAppVersionNumber = Integer.parseInt(currentAppVersionString[i]);

                            // The first part that differs decides. With a minimum of "4.20.1", 4
                            // equals 4, then 20 is above 18, so belowMinVersion is set. With
                            // "3.99.0", 3 is below 4 and the loop ends with the flag false. When
                            // all parts are equal, the flag stays false.
                            if (minVersionNumber < currentAppVersionNumber) {
                                break;

                            } else if (minVersionNumber > currentAppVersionNumber) {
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
        // Returning true shows the menu. The invite drawable is mutated before tinting, so the
        // colour filter changes this instance and not other uses of the same resource.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Tint the invite image
        Drawable drawable = menu.findItem(R.id.action_invite).getIcon().mutate();
        drawable.setColorFilter(black, PorterDuff.Mode.SRC_IN);

        MenuItem item = menu.findItem(R.id.action_invite);
        boolean inviteVisible;
        // Managed accounts never see the invite item. Other accounts see it when eligible for app
        // share or qualified for referral.
        if (!UserUtils.isManagedAccount()) {
            Regions awsRegion = UserUtils.awsRegion;
            ArrayList<String> referralTypes = ReferralUtils.referralPartners;
            inviteVisible = UserUtils.getFunctionPreferences().getBoolean("eligibleForAppShare", false)
                    || UserUtils.getBooleanValue("referral_qualified", false);
        } else {
            inviteVisible = false;
        }
        item.setVisible(inviteVisible);
        MenuItem profile = menu.findItem(R.id.action_group_dash);

        // With full access, the dashboard item shows and preferences appear only for managed
        // accounts. Without it, the dashboard is hidden and preferences follow the logged-in
        // state.
        if (UserUtils.hasFullAccess()) {

            profile.setVisible(true);
            menu.findItem(R.id.action_preferences).setVisible(UserUtils.isManagedAccount());
        } else {

            profile.setVisible(false);
            menu.findItem(R.id.action_preferences).setVisible(UserUtils.isFullyLoggedIn());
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
            // A push intent marks the conversation for a rebuild; refreshPending makes the next
            // showConversationFragment call replace the fragment.
            refreshOnPush = true;
            refreshPending = true;
            Timber.d("refresh convo on push notification", new Object[0]);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_invite:

                ArrayList<String> referralTypes = ReferralUtils.referralPartners;
                // Referral-qualified users open the referral screen with a slide transition;
                // everyone else gets the generic app invite.
                if ((UserUtils.getBooleanValue("referral_qualified", false))) {

                    startActivity(new Intent(this, ReferralActivity.class));
                    overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
                } else {

                    GeneralUtils.sendAppInvite(this);
                }

                return true;
            case R.id.action_group_dash:

                ActivityUtils.openDataTab(this, null);
                return true;
            case R.id.action_preferences:

                // Started under PARTNERSHIP so that its result, with a possible "request_code"
                // extra, reaches the TERMS_UPDATE and PARTNERSHIP branch of onActivityResult.
                startActivityForResult(new Intent(this, PreferenceActivity.class), PARTNERSHIP);
                overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
                return true;
            default:
        }

        // Items not handled above go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The dashboard item uses a custom action view, so its profile image gets its own click
        // listener instead of going through onOptionsItemSelected.
        View view = menu.findItem(R.id.action_group_dash).getActionView();
        ImageView imageView = view.findViewById(R.id.profile_image);
        imageView.setOnClickListener(new MainMenuClickListener(this));
        updateMenuBadge(menu);
        // Each prepare replaces the previous bus subscription, so events on RxBus channel 1 update
        // only the menu prepared last. The subscription also ends when the activity is destroyed.
        if (menuSubscription != null) {
            menuSubscription.dispose();
        }
        menuSubscription = RxBus.listen(1).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MainMenuConsumer(this, menu), ErrorLogConsumer.INSTANCE,
                Functions.EMPTY_ACTION, Functions.emptyConsumer());
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The version gate comes first. With no upgrade instructions, a dialog that cannot be
        // cancelled offers the store or closing the app, and dismissing it by any route finishes
        // the activity. With instructions, their URL opens and the activity finishes at once.
        if (belowMinVersion) {
            if (upgradeInstructions == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.wrong_version_title);
                builder.setMessage(R.string.wrong_version_message);
                builder.setPositiveButton(R.string.dialog_button_open_play_store, new SystemUtilsClickListener(this));
                builder.setNegativeButton(R.string.dialog_button_close_app, new FinishActivityClickListener(this));
                builder.setOnDismissListener(new FinishOnDismissListener(this));
                Dialog alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            } else {
                GeneralUtils.openUrlChecked(this, "app_below_min_version", upgradeInstructions, "appConvo");
                finish();
            }
        } else {
            // Otherwise, fully logged-in users who are not Cognito users get a server user check
            // on every resume.
            if (UserUtils.isFullyLoggedIn() && !UserUtils.isCognitoUser()) {

                showServerDialog(this, String.valueOf(UserUtils.getUserId()), "MainActivity.resume");
            }
        }

        // The conversation resumes only when no expanded sheet covers it. This matches the sheet
        // callback, which pauses the conversation on expand and resumes it on collapse.
        if (conversationFragment != null && (bottomSheet == null || bottomSheet.isCollapsed())) {
            conversationFragment.onResumed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Logged-in users get the Fit permission check and the Amplify setup on every start.
            // An exception in this block is only logged, and the rest of onStart still runs.
            if (UserUtils.isFullyLoggedIn()) {
                requestFitPermissions();
                Timber.i("Initializing Amplify for USER_SRP_AUTH flow for logged in user", new Object[0]);
                LarkApplication.initializeAmplify(false);
            }

            visibleSubject.onNext(false);
            AlertDialog deepLinkDialog = DeepLinkUtils.dialog;
            // Branch initialization races a fallback. The interval's first tick comes after 3 s,
            // take(1) keeps only that tick, and DeepLinkSingleFunction turns it into a result.
            // merge followed by take(1) keeps whichever stream emits first and disposes the other,
            // so MainActivityStartupConsumer sees one value.
            Observable branchStream = new SingleCreate<>(new BranchInitializer(this, this)).toObservable();

            // Fall back after 3 seconds
            Observable fallbackStream = Observable.interval(3L, 3L,
                    TimeUnit.SECONDS, Schedulers.computation()).take(1L).flatMapSingle(DeepLinkSingleFunction.INSTANCE, false);

            Observable.merge(branchStream, fallbackStream)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY)).take(1L)
                    .doOnNext(new MainActivityStartupConsumer(this)).subscribe(Functions.emptyConsumer(), MainStartErrorHandler.INSTANCE,
                    Functions.EMPTY_ACTION, Functions.emptyConsumer());

        } catch (Exception e) {
            Timber.d(e);
        }

        // The conversation part needs Play Services, a stored token, and either a full login or no
        // pre-sign-up skip flag. In the readySubject chain below, doFinally runs
        // MainLoadDataAction on completion, on error, and also when the STOP binding disposes the
        // chain.
        if (systemReady && UserUtils.getLarkToken() != null &&
                (UserUtils.isFullyLoggedIn() ||
                        !UserUtils.getBooleanValue("account_skipPreSignUpFlow", false))) {

            // update notification toggle and token
            if (UserUtils.isFullyLoggedIn()) {
                // update in case it's changed
                Boolean notificationEnabled = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
                // The server preference is written and marked dirty only when the system setting
                // differs from the stored value.
                if (!notificationEnabled.equals(UserUtils.getBooleanValue("notification_enabled", false))) {
                    UserUtils.getServerPreferences().edit().putBoolean("notification_enabled", notificationEnabled).apply();
                    UserUtils.markPreferenceDirty("notification_enabled");
                }
                // With notifications on, the current FCM instance id is fetched and handed to
                // FcmTokenSuccessListener.
                if (notificationEnabled) {
                    FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new com.fenmero.meadowlark2.utility.FcmTokenSuccessListener());
                }
            }

            // Waits for readySubject. Once a CompletableSubject has completed, every new
            // subscriber sees completion at once, so each later start shows the conversation and
            // loads data again.
            this.readySubject.compose(bindUntilEvent(ActivityEvent.STOP)).doOnError(new MainErrorHandler(this))
                    .observeOn(AndroidSchedulers.mainThread()).doFinally(new MainLoadDataAction(this))
                    .doOnComplete(this::showConversationFragment).subscribe(Functions.EMPTY_ACTION,
                    new ErrorHandlerConsumer(this));
        }
    }

    /**
     * Waits until the app is ready, then updates the conversation on the main thread
     */
    public final void waitForReady(String initialTag, String defaultText) {

        // Each call adds a subscription that lasts until completion or destroy. The conversation
        // action sits in doFinally, so it runs after completion, after an error and on disposal.
        // An error is also passed to ConversationRequestErrorConsumer.
        // MainActivityConversationAction receives defaultText before initialTag, the reverse of
        // this method's parameter order.
        Completable.concatArray(this.readySubject)

                // Wait on a background thread
                .subscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY))

                // switch to main thread
                .observeOn(AndroidSchedulers.mainThread())

                .doFinally(new MainActivityConversationAction(this, defaultText, initialTag))
                .subscribe(Functions.EMPTY_ACTION, ConversationRequestErrorConsumer.INSTANCE);
    }

    /**
     * Checks whether the last Google account holds every scope implied by the Fit data types. If
     * not, it shows a cancellable progress dialog and starts a Google sign-in for those scopes
     * under GOOGLE_FIT. If all scopes are held, it only subscribes the recording client to
     * activity segments.
     */
    public void requestFitPermissions() {

        // Collect the Fit data types to read and write
        FitnessOptions.Builder optionsBuilder = FitnessOptions.builder();
        DataType subscribedType = DataType.TYPE_ACTIVITY_SEGMENT;
        optionsBuilder.addDataType(subscribedType, FitnessOptions.ACCESS_READ);
        optionsBuilder.addDataType(subscribedType, FitnessOptions.ACCESS_WRITE);
        optionsBuilder.addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ);
        DataType type = DataType.TYPE_WEIGHT;
        optionsBuilder.addDataType(type, FitnessOptions.ACCESS_READ);
        optionsBuilder.addDataType(type, FitnessOptions.ACCESS_WRITE);
        optionsBuilder.addDataType(type, FitnessOptions.ACCESS_READ);
        optionsBuilder.addDataType(type, FitnessOptions.ACCESS_WRITE);
        DataType firstHealthType = HealthDataTypes.TYPE_BLOOD_GLUCOSE;
        optionsBuilder.addDataType(firstHealthType, FitnessOptions.ACCESS_READ);
        optionsBuilder.addDataType(firstHealthType, FitnessOptions.ACCESS_WRITE);
        DataType secondHealthType = HealthDataTypes.TYPE_BLOOD_PRESSURE;
        optionsBuilder.addDataType(secondHealthType, FitnessOptions.ACCESS_READ);
        optionsBuilder.addDataType(secondHealthType, FitnessOptions.ACCESS_WRITE);
        DataType extraType = DataType.TYPE_NUTRITION;
        optionsBuilder.addDataType(extraType, FitnessOptions.ACCESS_READ);
        optionsBuilder.addDataType(extraType, FitnessOptions.ACCESS_WRITE);
        // The implied scopes are collected in a set, so each scope appears once however many times
        // a data type was added.
        Set scopeSet = new HashSet<>(optionsBuilder.build().getImpliedScopes());

        // Check whether the scopes were already granted
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        Scope[] scopes = new ArrayList<Scope>(scopeSet).toArray(new Scope[0]);
        boolean hasPermissions;
        // No signed-in account counts as missing permissions.
        if (account == null) {
            hasPermissions = false;
        } else {
            HashSet wantedScopes = new HashSet<>();
            Collections.addAll(wantedScopes, scopes);
            Set grantedScopes = account.getGrantedScopes();
            hasPermissions = new HashSet<>(grantedScopes).containsAll(wantedScopes);
        }

        if (!hasPermissions) {
            progressDialog = ActivityUtils.showProgressDialog(this, R.string.loading_google_sign_in, true,
                    new MainCancelListener(this));

            // Ask the user for the missing scopes
            GoogleSignInAccount lastAccount = GoogleSignIn.getLastSignedInAccount(this);
            Preconditions.checkNotNull(this, "Please provide a non-null Activity");
            Scope[] requestedScopes = new ArrayList<Scope>(scopeSet).toArray(new Scope[0]);
            Preconditions.checkNotNull(this, "Please provide a non-null Activity");
            Preconditions.checkNotNull(requestedScopes, "Please provide at least one scope");
            GoogleSignInOptions.Builder signInBuilder = new GoogleSignInOptions.Builder();
            // requestScopes takes a first scope plus the rest, and the length check keeps an empty
            // array from being indexed.
            if (requestedScopes.length > 0) {
                signInBuilder.requestScopes(requestedScopes[0], requestedScopes);
            }
            // The last account's email, when present, is set as the account name for the sign-in.
            if (lastAccount != null && !TextUtils.isEmpty(lastAccount.getEmail())) {
                String accountName = lastAccount.getEmail();
                Objects.requireNonNull(accountName, "null reference");
                Preconditions.checkNotEmpty(accountName);
                signInBuilder.setAccountName(accountName);
            }
            GoogleSignInOptions options = signInBuilder.build();
            GoogleSignInClient client = GoogleSignIn.getClient(this, options);
            // The sign-in intent is started under GOOGLE_FIT below.
            Intent intent = client.getSignInIntent();
            startActivityForResult(intent, GOOGLE_FIT);
        } else {
            // Google API connection
            RecordingClient recordingClient = GeneralUtils.createRecordingClient(this);

            // Subscribe to the data type
            recordingClient.subscribe(subscribedType);
        }
    }

    public final void initViews() {
        // Runs once per activity instance. The startup chain calls it after both migrations, and
        // later calls return at once.
        if (this.uiInitialized) {
            return;
        }

        this.uiInitialized = true;

        Window window = this.getWindow();
        // The window draws the system bar backgrounds, a flag that needs Lollipop, and translucent
        // status and navigation bars are turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Update window background
        windowBackground = SystemUtils.getBackgroundDrawable(this, null);
        // The background drawable is applied before the layout is set; the pair, with its string,
        // is kept in windowBackground.
        getWindow().setBackgroundDrawable(windowBackground.first);
        // The @BindView fields stay null until this layout is set and bound. That is why other
        // methods check bottomSheet and fragmentContainer for null.
        setContentView(R.layout.activity_main);

        // Get the RootView
        View rootView = getWindow().getDecorView();
        // Resolve bindings
        ButterKnife.bind(this, rootView);

        // Replace the action bar with the toolbar
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // Show the Lark logo in the toolbar
        toolbar.toolbarLogo.setVisibility(View.VISIBLE);
        toolbar.toolbarLogo.setImageDrawable(GeneralUtils.getTintedDrawable(toolbar.getContext(),
                R.drawable.ic_lark_logo_text,
                AccessibilityUtils.getHighContrastColor(toolbar.getContext(), R.color.primary)));

        // Adjust the layout margins when the keyboard shows or hides
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.fragmentContainer.getLayoutParams();
        // The margins are captured once, as they stand now, and handed to KeyboardMarginListener
        // together with the params object itself.
        int leftMargin = params.leftMargin;
        int topMargin = params.topMargin;
        int rightMargin = params.rightMargin;
        int bottomMargin = params.bottomMargin;

        // Constructed for its effect only; no reference to it is kept here.
        new KeyboardListener(this, new KeyboardMarginListener(this, params, leftMargin, topMargin, rightMargin,
                bottomMargin));

        // Establish bottom sheet controller
        bottomSheet.setBottomSheetBehavior(BottomSheetBehavior.from(bottomSheet));
        bottomSheet.collapse();
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                // An expanded sheet pauses the conversation and a collapsed one resumes it;
                // intermediate states change nothing.
                if (conversationFragment != null) {

                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {

                        conversationFragment.onPaused();
                    } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {

                        conversationFragment.onResumed();
                    }
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

                // The tint alpha is the slide offset scaled to 0..128: half open, 0.5, gives 64,
                // and fully open gives 128. A zero or negative offset hides the tint, so it no
                // longer takes taps.
                int amount = (int) (slideOffset * 128);
                foregroundTint.setImageAlpha(amount);
                foregroundTint.setVisibility(amount > 0 ? View.VISIBLE : View.GONE);
            }
        });

        // Tapping the tint runs BottomSheetDismissListener.
        foregroundTint.setOnClickListener(new BottomSheetDismissListener(this));
        // Bus channels 2, 4, 5 and 6 each feed one handler until destroy. Only channel 2 is moved
        // to the main thread; the other handlers run on whatever thread posts the event.
        RxBus.listen(2)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new BottomSheetResetConsumer(this))
                .subscribe(Functions.emptyConsumer(), ErrorLogConsumer.INSTANCE,
                        Functions.EMPTY_ACTION, Functions.emptyConsumer());

        RxBus.listen(4)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext(new MainPermissionConsumer(this))
                .subscribe(Functions.emptyConsumer(), ErrorLogConsumer.INSTANCE,
                        Functions.EMPTY_ACTION, Functions.emptyConsumer());

        RxBus.listen(5).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext(new MainBottomSheetConsumer(this))
                .subscribe(Functions.emptyConsumer(), ErrorLogConsumer.INSTANCE,
                        Functions.EMPTY_ACTION, Functions.emptyConsumer());

        RxBus.listen(6).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext(new BottomSheetCloseHandler(this))
                .subscribe(Functions.emptyConsumer(), ErrorLogConsumer.INSTANCE,
                        Functions.EMPTY_ACTION, Functions.emptyConsumer());

        ActivityUtils.updateAnalyticsUser();
        // With a stored Braze id, the SDK user is switched unless it already matches that id. When
        // there is no current user, the switch always happens.
        if (UserUtils.getBrazeId() != null) {

            // Change the Braze user unless it is already the current one
            boolean sameUser = false;
            if (Appboy.getInstance(this).getCurrentUser() != null) {
                AppboyUser user = Appboy.getInstance(this).getCurrentUser();
                String currentUserId = user.getUserId();
                sameUser = currentUserId.equals(UserUtils.getBrazeId());
            }
            if (!sameUser) {
                Appboy appboy = Appboy.getInstance(this);
                String brazeId = UserUtils.getBrazeId();
                appboy.changeUser(brazeId);
            }
        } else if (SystemUtils.isNetworkConnected(this)) {
            Single<BrazeIdResponse> brazeIdRequest;
            // Without a stored id, and only when a network is connected, a new id is requested on
            // the io scheduler and passed to BrazeIdConsumer. With no token, an
            // AuthenticatorException is emitted instead and reaches ErrorLogger2.
            if (UserUtils.getLarkToken() == null) {
                AuthenticatorException error = new AuthenticatorException("Access token is missing.");
                brazeIdRequest = new SingleError<>(Functions.justCallable(error));
            } else {
                brazeIdRequest = ServerInterface.getServerInterface().generateBrazeId();
            }
            brazeIdRequest.subscribeOn(Schedulers.io()).subscribe(new BrazeIdConsumer(this), ErrorLogger2.INSTANCE);
        }

        // schedule service to delete old data
        DeleteOldDataService.schedule(this);
        // schedule services to post data
        PostEventDataService.schedule(this);
        // Device info is updated on AsyncTask's shared executor, off the main thread, using the
        // application context.
        AsyncTask.execute(new com.fenmero.meadowlark2.utility.DeviceInfoUpdateRunnable(getApplicationContext()));
    }

    public final void showFitSetupSnackbar() {
        // snackbar for google fit permission reminder
        if (fragmentContainer != null) {
            // Duration -2 is the library's indefinite length, so the bar stays until dismissed.
            // Nothing is shown before the container is bound.
            Snackbar snackbar = Snackbar.make(fragmentContainer, fragmentContainer.getResources().getText(R.string.error_google_fit_set_up), -2);

            snackbar.setAction(snackbar.getContext().getText(R.string.resolve),
                    new MainViewClickListener(this));
            snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.primary));
            // Kept so that a later successful Fit result can dismiss it.
            fitSnackbar = snackbar;
            snackbar.show();
        }
    }

    /**
     * Replaces this screen with the startup screen, with no transition animation.
     */
    public void openStartUp() {
        startActivity(new Intent(this, StartUpActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    public final void startConvoTimer() {

        // Moves the staleness deadline one timeout, 60 s, ahead. It then loads the background
        // through MainTransitionSubscriber and applies it with BackgroundTransitionConsumer.
        nextRefreshTime = System.currentTimeMillis() + timeoutMillis;
        new SingleCreate<>(new MainTransitionSubscriber(this)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BackgroundTransitionConsumer(this), ErrorLogConsumer.INSTANCE);
    }

    /**
     * Badge text comes first from a cobranding partner's short name. Otherwise it is the pro label
     * for IAP or pilot users, unless that label is hidden. Empty text, or the pro label itself,
     * hides the badge and uses the plain dashboard description. For example, an IAP user without a
     * partner gets the pro label, so no badge shows. Any other text appears on a rounded
     * background in the partner's colour, orange, or the empty colour.
     */
    public void updateMenuBadge(Menu menu) {
        View view = menu.findItem(R.id.action_group_dash).getActionView();
        ImageView imageView = view.findViewById(R.id.profile_image);
        LarkTextView textView = view.findViewById(R.id.profile_badge_text);
        String text = "";

        Partner partner = UserUtils.getPartner();
        if (partner != null && partner.getShowCobranding()) {

            text = partner.getShortDisplayName();
        }

        if (!UserUtils.isProLabelHidden() && (text == null || text.length() == 0) &&
                UserUtils.isIapOrPilotUser()) {

            text = getString(R.string.pro_label);
        }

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
            // Eight values give an x and a y radius for each of the four corners, all 6 px.
            background.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            Partner cobrandingPartner = UserUtils.getPartner();
            background.setColor((cobrandingPartner != null && cobrandingPartner.getShowCobranding() ? cobrandingPartner.getColor() :
                    UserUtils.isIapOrPilotUser() ? LarkColor.fromText("orange") : LarkColor.EMPTY)
                    .get(this));
            textView.setBackground(background);
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * The dialog shown while the startup data loads. Hiding it before anything was shown does
     * nothing.
     */
    public final LoadingIndicator loadingIndicator = new LoadingIndicator();

    public void showLoading() {
        loadingIndicator.show(this);
    }

    /**
     * Loads a new conversation once the app is ready, for the pending group when one is set.
     */
    public void requestNewConversation() {
        waitForReady(null, null);
    }

    /**
     * Shows what the changed preferences allow (the "+" menu and its button). The conversation is
     * not reloaded: loading one fetches the user info, whose update posts this change again.
     */
    public void refreshContent() {
        updateBottomSheetVisibility();
    }

    public void signOut() {
        signOut(this);
    }

    /**
     * Wipes the local session and opens the sign-in screen. Logging out waits for the job queue,
     * which may not be done on the main thread, so it runs on a thread of its own.
     */
    public static void signOut(Activity activity) {
        new Thread(new ActivityFlagRunnable(activity)).start();
    }

    /**
     * The account exists only on the legacy login service: the sign-in screen opens in its
     * migration mode (a sign-up with a new password) for the email, or for the stored one, in
     * place of the current screen.
     */
    public static void migrateLegacyUser(Activity activity, String email, String source) {
        Timber.i("migrating legacy user, from %s", source);
        // The legacy-migration flag and the email travel as extras, and this activity finishes, so
        // back does not return to it.
        activity.startActivity(new Intent(activity, SignInActivity.class).putExtra("migrate_legacy_token", true)
                .putExtra("email_from_forgot_password", email));
        activity.finish();
    }

    /**
     * Holds at most one loading dialog at a time.
     */
    public static final class LoadingIndicator {
        public Dialog dialog;

        public void show(Activity activity) {
            // A new dialog is built only when none exists or the last one is no longer showing, so
            // repeated calls do not stack dialogs.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new AlertDialog.Builder(activity).setMessage(R.string.loading_text).show();
            }
        }

        public void hide() {
            // The dialog is dismissed and forgotten, so the next show builds a fresh one.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }
}
