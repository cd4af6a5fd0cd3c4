package com.fenmero.meadowlark2.utility;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.vending.billing.IInAppBillingService;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.DataTabActivity;
import com.fenmero.meadowlark2.activity.DataTabOldActivity;
import com.fenmero.meadowlark2.activity.DebugDialogActivity;
import com.fenmero.meadowlark2.model.Alert;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.BackgroundTask;
import com.fenmero.meadowlark2.model.BillingItemInfo;
import com.fenmero.meadowlark2.model.DataSyncResponse;
import com.fenmero.meadowlark2.model.EventsChunk;
import com.fenmero.meadowlark2.model.LarkColor;
import com.fenmero.meadowlark2.model.LinkedText;
import com.fenmero.meadowlark2.model.ProcessEventInfo;
import com.fenmero.meadowlark2.model.Program;
import com.fenmero.meadowlark2.model.command.Command;
import com.fenmero.meadowlark2.model.data.AppAnalyticsEvent;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.data.LarkTimeZone;
import com.fenmero.meadowlark2.model.data.UpdateToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.google.android.gms.fitness.data.HealthFields;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.rx.BackgroundTaskDisplayMapper;
import app.rx.BackgroundTaskRunner;
import app.rx.BackgroundTasksFlusher;
import app.rx.DismissListener;
import app.rx.ErrorLogger;
import app.rx.EventUploadAction;
import app.rx.EventsSegmentLoader;
import app.rx.FitnessDataDeleter;
import app.rx.FitnessDataReader;
import app.rx.IntervalStartComparator;
import app.rx.NonEmptyDataPredicate;
import app.rx.ProcessEventListSource;
import app.rx.SchedulerTransformer;
import app.rx.TimeZoneSyncSubscriber;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.Sort;
import timber.log.Timber;

/**
 * Helpers shared by the screens: messages and dialogs, the local event store and its sync with
 * the server and Google Fit, the dashboard, in-app billing and analytics.
 */
public class ActivityUtils {

    /** Billing details of the plans, by SKU, once loaded. */
    public static Map<String, BillingItemInfo> billingItems;

    /** The plans of all programs, by SKU. */
    public static Map<String, Program.Plan> plansBySku;

    /** The progress dialog shown last. */
    public static AlertDialog progressDialog;

    /** The event changes read for the last sync; a sync response marks only these done. */
    public static Set<String> eventChangesSent = new HashSet<>();

    /** One Google Fit read whose result is a pair of the event types read and the events found. */
    public interface FitEventComputation {
        Single computeEvents(Context context, long startMillis, long endMillis);
    }

    /** An event read from Google Fit; times are in epoch seconds. */
    public static final class FitEvent {
        public final String type;
        public final String appPackageName;
        public final int startTime;
        public final int endTime;
        public final Double quantity;
        public final Double quantity2;
        public final String subType;

        public FitEvent(String type, String appPackageName, int startTime, int endTime, Double quantity,
                        String subType) {
            this(type, appPackageName, startTime, endTime, quantity, null, subType);
        }

        public FitEvent(String type, String appPackageName, int startTime, int endTime, Double quantity,
                        Double quantity2, String subType) {
            this.type = type;
            this.appPackageName = appPackageName;
            this.startTime = startTime;
            this.endTime = endTime;
            this.quantity = quantity;
            this.quantity2 = quantity2;
            this.subType = subType;
        }
    }

    // ---- messages and dialogs ----

    public static void showMessage(View view, int message) {
        showMessage(view, view.getContext().getText(message));
    }

    public static void showMessage(View view, CharSequence message) {
        com.google.android.material.snackbar.Snackbar.make(view, message,
                com.google.android.material.snackbar.Snackbar.LENGTH_LONG).show();
    }

    public static void showMessage(Context context, int message) {
        showMessage(context, context.getText(message));
    }

    /** A toast, posted to the main thread so that device callbacks can show one too. */
    public static void showMessage(Context context, CharSequence message) {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    public static void showAlert(Context context, int message) {
        showAlert(context, context.getText(message));
    }

    /** An alert with an OK button, on the given activity or else the one in the foreground. */
    public static void showAlert(Context context, CharSequence message) {
        Activity activity = context instanceof Activity ? (Activity) context : LarkApplication.getCurrentActivity();
        if (activity == null) {
            Timber.d("No screen to show the alert on: %s", message);
            return;
        }
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, DismissListener.instance)
                .show());
    }

    /**
     * An error from the server, with its buttons as commands (at most three). Without a message
     * the generic error is shown; without buttons there is only OK.
     */
    public static void showErrorDialog(Activity activity, String message, List<Command> buttons) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message != null ? message : activity.getString(R.string.error_generic));
        if (buttons == null || buttons.isEmpty()) {
            builder.setPositiveButton(android.R.string.ok, DismissListener.instance);
        } else {
            for (int i = 0; i < buttons.size() && i < 3; i++) {
                Command command = buttons.get(i);
                DialogInterface.OnClickListener listener = (dialog, which) -> {
                    if (activity instanceof Command.CommandPresenter) {
                        command.run((Command.CommandPresenter) activity);
                    }
                    dialog.dismiss();
                };
                if (i == 0) {
                    builder.setPositiveButton(command.getText(), listener);
                } else if (i == 1) {
                    builder.setNegativeButton(command.getText(), listener);
                } else {
                    builder.setNeutralButton(command.getText(), listener);
                }
            }
        }
        builder.show();
    }

    public static AlertDialog showProgressDialog(Context context, int message) {
        return showProgressDialog(context, context.getText(message), false, null);
    }

    public static AlertDialog showProgressDialog(Context context, int message, boolean cancelable,
                                                 DialogInterface.OnCancelListener onCancel) {
        return showProgressDialog(context, context.getText(message), cancelable, onCancel);
    }

    /** Shows a spinner with the message; it is also kept as the shared progressDialog. */
    public static AlertDialog showProgressDialog(Context context, CharSequence message, boolean cancelable,
                                                 DialogInterface.OnCancelListener onCancel) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setView(new ProgressBar(context))
                .setCancelable(cancelable)
                .setOnCancelListener(onCancel)
                .show();
        progressDialog = dialog;
        return dialog;
    }

    public static void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * The dialog for one alert of a multistep device screen. A piece of the message that carries
     * a link hands the link's URL, the key of what to open next, to the callback. Closing the
     * dialog completes the emitter. Without an alert there is no dialog.
     */
    public static AlertDialog buildAlertDialog(AlertUtils.AlertInterface callback, String key, Alert alert,
                                               CompletableEmitter emitter, Double width) {
        if (alert == null) {
            Timber.d("No alert for key %s", key);
            if (emitter != null) {
                emitter.onComplete();
            }
            return null;
        }
        SpannableStringBuilder message = new SpannableStringBuilder();
        if (alert.message != null) {
            for (LinkedText piece : alert.message) {
                int start = message.length();
                message.append(piece.text != null ? piece.text : "");
                if (piece.attachment instanceof Attachment.Link) {
                    message.setSpan(new AlertLinkSpan(callback, ((Attachment.Link) piece.attachment).getUrl()),
                            start, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(callback.getActivity())
                .setTitle(alert.title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new app.rx.AlertOkClickListener(alert.title, null))
                .setOnDismissListener(d -> {
                    if (emitter != null) {
                        emitter.onComplete();
                    }
                })
                .create();
        dialog.setOnShowListener(d -> {
            TextView text = dialog.findViewById(android.R.id.message);
            if (text != null) {
                text.setMovementMethod(LinkMovementMethod.getInstance());
            }
            if (width != null && dialog.getWindow() != null) {
                dialog.getWindow().setLayout(width.intValue(), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        return dialog;
    }

    /** A link inside an alert. */
    public static final class AlertLinkSpan extends ClickableSpan {
        public final AlertUtils.AlertInterface callback;
        public final String action;

        public AlertLinkSpan(AlertUtils.AlertInterface callback, String action) {
            this.callback = callback;
            this.action = action;
        }

        @Override
        public void onClick(View widget) {
            callback.onAction(action);
        }
    }

    /** A link in text, opened like the link attachment it belongs to. */
    public static final class LinkSpan extends ClickableSpan {
        public final Context context;
        public final Attachment.Link link;

        public LinkSpan(Context context, Attachment.Link link) {
            this.context = context;
            this.link = link;
        }

        @Override
        public void onClick(View widget) {
            GeneralUtils.openLink(context, link, link.getChannel() != null ? link.getChannel() : "appConvo");
        }
    }

    /** Shows the HTML; its links open the given link attachment. */
    public static void setLinkText(Context context, TextView textView, String html, Attachment.Link link) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new LinkSpan(context, link), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }

    public static void showSpinnerDatePicker(Context context,
                                             com.tsongkha.spinnerdatepicker.DatePickerDialog.OnDateSetListener listener,
                                             int theme, boolean showTitle, boolean showDaySpinner,
                                             LocalDate date, LocalDate minDate, LocalDate maxDate) {
        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(context)
                .callback(listener)
                .spinnerTheme(theme)
                .showTitle(showTitle)
                .showDaySpinner(showDaySpinner);
        if (date != null) {
            builder.defaultDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        }
        if (minDate != null) {
            builder.minDate(minDate.getYear(), minDate.getMonthOfYear() - 1, minDate.getDayOfMonth());
        }
        if (maxDate != null) {
            builder.maxDate(maxDate.getYear(), maxDate.getMonthOfYear() - 1, maxDate.getDayOfMonth());
        }
        builder.build().show();
    }

    public static void showDatePicker(Context context, DatePickerDialog.OnDateSetListener listener, int theme,
                                      LocalDate date, LocalDate minDate, LocalDate maxDate) {
        LocalDate shown = date != null ? date : LocalDate.now();
        DatePickerDialog dialog = new DatePickerDialog(context, theme, listener,
                shown.getYear(), shown.getMonthOfYear() - 1, shown.getDayOfMonth());
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.toDateTimeAtStartOfDay().getMillis());
        }
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.toDateTimeAtStartOfDay().getMillis());
        }
        dialog.show();
    }

    /** Mails a feedback or problem report with a screenshot and the log attached. */
    public static void sendEmail(String to, int subject, ViewGroup view, Activity activity) {
        Pair<Uri, Process> log = SystemUtils.captureLog(activity, false);
        ArrayList<Uri> attachments = new ArrayList<>();
        attachments.add(SystemUtils.captureScreenshot(activity));
        attachments.add(log.first);
        try {
            DebugDialogActivity.sendEmail(to, null, null, activity.getString(subject), GeneralUtils.getDebugInfo(),
                    attachments, log, activity);
        } catch (ActivityNotFoundException e) {
            showMessage(view, R.string.error_no_email_app);
        }
    }

    // ---- navigation ----

    /** Opens the dashboard on the given tab, or on the one visited last. */
    public static void openDataTab(Activity activity, String tab) {
        if (tab != null) {
            UserUtils.setLastVisitedDataTab(tab);
        }
        activity.startActivityForResult(new Intent(activity,
                UserUtils.isNewDashboardEnabled() ? DataTabActivity.class : DataTabOldActivity.class), 17);
        activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
    }

    /** Opens a page of the app that the server names; "data" is the dashboard. */
    public static void navigate(Activity activity, String page, String subPage) {
        if ("data".equals(page)) {
            openDataTab(activity, subPage);
        } else {
            Timber.d("Unknown page %s", page);
        }
    }

    // ---- the local event store ----

    public static void executeTransaction(Realm.Transaction transaction) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(transaction);
        }
    }

    public static void saveAll(Realm realm, List<? extends RealmModel> objects) {
        if (objects != null) {
            for (RealmModel object : objects) {
                realm.insertOrUpdate(object);
            }
        }
    }

    /** Queues an event change for the server when the change is one it processes. */
    public static void recordEventChange(Event event, Event oldEvent, String action) {
        if (ProcessEventInfo.shouldProcessEvent(event, oldEvent, action)) {
            UserUtils.addProcessedEvent(new ProcessEventInfo(event, action, oldEvent));
        }
    }

    /** A new event is copied to Google Fit. */
    public static void insertEvent(Context context, Event event) {
        Completable.fromAction(new EventUploadAction(event, context))
                .subscribeOn(Schedulers.io())
                .subscribe(Functions.EMPTY_ACTION, ErrorLogger.INSTANCE);
    }

    /** A changed event replaces its old copy in Google Fit. */
    public static void updateEvent(Context context, Event oldEvent, Event event) {
        deleteEvent(context, oldEvent)
                .onErrorComplete()
                .andThen(Completable.fromAction(new EventUploadAction(event, context)))
                .subscribeOn(Schedulers.io())
                .subscribe(Functions.EMPTY_ACTION, ErrorLogger.INSTANCE);
    }

    /** Removes the event's data from Google Fit. */
    public static Completable deleteEvent(Context context, Event event) {
        return Completable.create(new FitnessDataDeleter(event, context));
    }

    /** Writes a weight, blood glucose or blood pressure event to Google Fit, if it is connected. */
    public static void uploadEvent(Context context, Event event) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            return;
        }
        DataType type;
        if (Event.TYPE_WEIGHT.equals(event.getType()) && event.getQuantity() != null) {
            type = DataType.TYPE_WEIGHT;
        } else if (Event.TYPE_BLOOD_GLUCOSE.equals(event.getType()) && event.getQuantity() != null) {
            type = HealthDataTypes.TYPE_BLOOD_GLUCOSE;
        } else if (Event.TYPE_BLOOD_PRESSURE.equals(event.getType()) && event.getSystolicBloodPressure() != null
                && event.getDiastolicBloodPressure() != null) {
            type = HealthDataTypes.TYPE_BLOOD_PRESSURE;
        } else {
            Timber.d("Event type %s is not written to Google Fit", event.getType());
            return;
        }
        DataSource source = new DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(type)
                .setType(DataSource.TYPE_RAW)
                .build();
        DataPoint.Builder point = DataPoint.builder(source).setTimestamp(event.getStartTime(), TimeUnit.SECONDS);
        if (type == DataType.TYPE_WEIGHT) {
            // Stored in pounds, written in kilograms
            point.setField(Field.FIELD_WEIGHT, (float) (event.getQuantity() / 2.20462));
        } else if (type == HealthDataTypes.TYPE_BLOOD_GLUCOSE) {
            // Stored in mg/dL, written in mmol/L
            point.setField(HealthFields.FIELD_BLOOD_GLUCOSE_LEVEL, (float) (event.getQuantity() / 18.0));
        } else {
            point.setField(HealthFields.FIELD_BLOOD_PRESSURE_SYSTOLIC, event.getSystolicBloodPressure().floatValue());
            point.setField(HealthFields.FIELD_BLOOD_PRESSURE_DIASTOLIC, event.getDiastolicBloodPressure().floatValue());
        }
        Fitness.getHistoryClient(context, account).insertData(DataSet.builder(source).add(point.build()).build());
    }

    /** The time zone in effect at the given epoch second. */
    public static DateTimeZone getTimeZoneAt(long seconds) {
        try (Realm realm = Realm.getDefaultInstance()) {
            LarkTimeZone zone = realm.where(LarkTimeZone.class)
                    .lessThanOrEqualTo("time", seconds)
                    .sort("time", Sort.DESCENDING)
                    .findFirst();
            return zone != null ? zone.getTimeZone() : DateTimeZone.getDefault();
        }
    }

    /** Sorts the intervals by start and joins those that overlap or touch. */
    public static List<Interval> mergeIntervals(List<Interval> intervals) {
        List<Interval> sorted = new ArrayList<>(intervals);
        sorted.sort(IntervalStartComparator.INSTANCE);
        List<Interval> merged = new ArrayList<>();
        for (Interval interval : sorted) {
            int last = merged.size() - 1;
            if (last >= 0 && interval.getStartMillis() <= merged.get(last).getEndMillis()) {
                if (interval.getEndMillis() > merged.get(last).getEndMillis()) {
                    merged.set(last, merged.get(last).withEndMillis(interval.getEndMillis()));
                }
            } else {
                merged.add(interval);
            }
        }
        return merged;
    }

    /** The spans of time in which stored events changed. */
    public static List<Interval> getIntervals() {
        List<Interval> intervals = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            for (UpdateToken token : realm.where(UpdateToken.class).findAll()) {
                intervals.add(token.toInterval());
            }
        }
        return mergeIntervals(intervals);
    }

    /**
     * The stored events by day, one chunk for each of the last 31 days (the data kept), oldest
     * first. Each day runs in the time zone in effect at its start, up to its last second (the end
     * that the day's screens read their date from).
     */
    public static List<EventsChunk> getEventsChunks() {
        List<EventsChunk> chunks = new ArrayList<>();
        LocalDate today = LocalDate.now();
        try (Realm realm = Realm.getDefaultInstance()) {
            for (int daysAgo = 30; daysAgo >= 0; daysAgo--) {
                LocalDate day = today.minusDays(daysAgo);
                DateTimeZone zone = getTimeZoneAt(TimeUnit.MILLISECONDS.toSeconds(day.toDateTimeAtStartOfDay().getMillis()));
                long start = TimeUnit.MILLISECONDS.toSeconds(day.toDateTimeAtStartOfDay(zone).getMillis());
                long end = TimeUnit.MILLISECONDS.toSeconds(day.plusDays(1).toDateTimeAtStartOfDay(zone).getMillis()) - 1;
                List<Event> events = realm.copyFromRealm(realm.where(Event.class)
                        .greaterThanOrEqualTo("endTime", start)
                        .lessThanOrEqualTo("endTime", end)
                        .sort("startTime", Sort.ASCENDING)
                        .findAll());
                chunks.add(new EventsChunk(day, zone, new ArrayList<>(events), start, end));
            }
        }
        return chunks;
    }

    /** The event's value, put into the format when one is given. */
    public static String formatResultText(Context context, Event event, String format) {
        String value = event.getValueString(context);
        return format != null ? String.format(format, value) : value;
    }

    // ---- sync with the server ----

    /** What a sync sends: the time zone, the event changes to process and the changed events. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Single<List> getEventsToSync(Context context) {
        List<Single> sources = Arrays.asList(
                Single.create(TimeZoneSyncSubscriber.INSTANCE),
                Single.create(ProcessEventListSource.INSTANCE)
                        .doOnSubscribe(subscribed -> eventChangesSent = new HashSet<>(UserUtils.getProcessedEventStrings())),
                Single.create(EventsSegmentLoader.INSTANCE));
        return (Single) Single.concat((Iterable) sources)
                .filter(NonEmptyDataPredicate.INSTANCE)
                .toList()
                .subscribeOn(Schedulers.io());
    }

    /** Imports the Google Fit data first, then gives what a sync sends. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Single<List> syncData(Context context) {
        return ((Single) Single.just(context).compose(SchedulerTransformer.INSTANCE))
                .flatMap(imported -> getEventsToSync(context));
    }

    /** Applies a sync response: the event changes sent are done, and its tasks, notification and mission apply. */
    public static void handleSyncResponse(DataSyncResponse response, Context context) {
        // A change made while the sync was in flight stays for the next one.
        Set<String> unsent = new HashSet<>(UserUtils.getProcessedEventStrings());
        unsent.removeAll(eventChangesSent);
        SharedPreferences.Editor editor = UserUtils.getAppPreferences().edit();
        (unsent.isEmpty() ? editor.remove("processed_events") : editor.putStringSet("processed_events", unsent)).apply();
        handleBackgroundTasks(context != null ? context : LarkApplication.instance, response.getBackgroundTasks());
        com.fenmero.meadowlark2.RxBus.post(response.getNotification());
        if (response.getCurrentMission() != null) {
            UserUtils.setCurrentMission(response.getCurrentMission());
        }
    }

    /** Runs the server's tasks on the stored events, then reports them done. */
    public static void handleBackgroundTasks(Context context, List<BackgroundTask> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        Observable.fromIterable(tasks)
                .map(new BackgroundTaskDisplayMapper(context))
                .map(new BackgroundTaskRunner(context))
                .toList()
                .subscribe(BackgroundTasksFlusher.INSTANCE, ErrorLogger.INSTANCE);
    }

    // ---- Google Fit ----

    public static Single<DataReadResponse> readFitData(DataReadRequest request, Context context) {
        return Single.create(new FitnessDataReader(context, request));
    }

    /** Called once the Google Fit reads are joined. */
    public static void mergeResults() {
        Timber.d("Google Fit results merged");
    }

    /** The event type for a Google Fit activity name. */
    public static String normalizeActivityName(String activity) {
        if (activity == null || activity.startsWith("unknown") || activity.startsWith("tilting")) {
            return Event.TYPE_UNKNOWN;
        } else if (activity.startsWith("walking") || activity.startsWith("on_foot")) {
            return Event.TYPE_WALKING;
        } else if (activity.startsWith("running")) {
            return Event.TYPE_RUNNING;
        } else if (activity.startsWith("biking")) {
            return Event.TYPE_BIKING;
        } else if (activity.startsWith("still")) {
            return Event.TYPE_STATIONARY;
        } else if (activity.startsWith("in_vehicle")) {
            return Event.TYPE_AUTOMOBILE;
        } else if (activity.startsWith("sleep")) {
            return Event.TYPE_SLEEP;
        }
        return Event.TYPE_WORKOUT;
    }

    // ---- in-app billing ----

    /** Binds the billing service; emits the service with its connection. */
    @SuppressWarnings("rawtypes")
    public static Single getBillingClient(Activity activity) {
        return Single.create(emitter -> {
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                    .setPackage("com.android.vending");
            if (!activity.bindService(intent, new BillingServiceConnection(emitter), Context.BIND_AUTO_CREATE)) {
                emitter.onError(new IllegalStateException("The billing service is not available."));
            }
        });
    }

    /** The purchase token of a subscription to the SKU that this store account owns, if any. */
    public static String findPurchaseToTransfer(IInAppBillingService service, String sku)
            throws RemoteException, JSONException {
        Bundle owned = service.getPurchases(3, "com.fenmero.meadowlark2", "subs", null);
        if (owned != null && owned.getInt("RESPONSE_CODE", -1) == 0) {
            ArrayList<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            if (skus != null && data != null) {
                for (int i = 0; i < skus.size() && i < data.size(); i++) {
                    if (sku.equals(skus.get(i))) {
                        return new JSONObject(data.get(i)).getString("purchaseToken");
                    }
                }
            }
        }
        return null;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void unbindAndEmit(Activity activity, ServiceConnection connection, SingleEmitter emitter, int result) {
        activity.unbindService(connection);
        emitter.onSuccess(result);
    }

    @SuppressWarnings("rawtypes")
    public static void unbindWithError(Activity activity, ServiceConnection connection, SingleEmitter emitter,
                                       Throwable error) {
        activity.unbindService(connection);
        emitter.onError(error);
    }

    /** The length of a plan, as in "per month". */
    public static String getPlanPeriod(Context context, Program.Plan plan) {
        int months = plan.getUnitLength();
        if (months == 12) {
            return "year";
        }
        return months <= 1 ? "month" : months + " months";
    }

    // ---- values ----

    public static LarkColor colorForLevel(NumberLevel level) {
        switch (level) {
            case NumberLevelVeryLow:
            case NumberLevelVeryHigh:
                return LarkColor.fromText("red");
            case NumberLevelLow:
            case NumberLevelHigh:
                return LarkColor.fromText("yellow");
            default:
                return LarkColor.fromText("green");
        }
    }

    /** Ten digits, or eleven with the leading 1; spaces, dashes, dots and brackets may separate them. */
    public static boolean isValidPhoneNumber(String number) {
        if (number == null || !number.matches("[0-9()+\\-. ]*")) {
            return false;
        }
        String digits = number.replaceAll("[^0-9]", "");
        return digits.length() == 10 || (digits.length() == 11 && digits.startsWith("1"));
    }

    public static boolean isValidZipCode(String zipCode) {
        return zipCode != null && zipCode.matches("[0-9]{5}");
    }

    // ---- analytics ----

    private static void logToAnalytics(String name, Bundle properties) {
        FirebaseAnalytics analytics = LarkApplication.instance.firebaseAnalytics;
        if (analytics != null) {
            analytics.logEvent(name, properties);
        }
    }

    /** Logs a screen or tap event with the fields of the analytics event. */
    public static void logEvent(String name, AppAnalyticsEvent event) {
        Bundle properties = new Bundle();
        for (Map.Entry<String, String> field : event.toFirebaseDictionary().entrySet()) {
            properties.putString(field.getKey(), field.getValue());
        }
        logToAnalytics(name, properties);
    }

    /** Tracks a named event, with optional properties. */
    public static void trackEvent(String name, Bundle properties) {
        logToAnalytics(name, properties);
    }

    /** The properties of a tracked event: the user, the program, and whether it is a conversion. */
    public static Bundle eventProperties(boolean conversion) {
        Bundle properties = new Bundle();
        properties.putString("user_id", String.valueOf(UserUtils.getUserId()));
        properties.putInt("program_id", UserUtils.getIntPreference("program_id", 0));
        properties.putBoolean("conversion", conversion);
        return properties;
    }

    /** Logs a sign-in with its method. */
    public static void logSignIn(String method) {
        Bundle properties = new Bundle();
        properties.putString(FirebaseAnalytics.Param.METHOD, method);
        logToAnalytics(FirebaseAnalytics.Event.LOGIN, properties);
    }

    /** Sends the current user's attributes to analytics. */
    public static void updateAnalyticsUser() {
        FirebaseAnalytics analytics = LarkApplication.instance.firebaseAnalytics;
        if (analytics != null) {
            analytics.setUserId(String.valueOf(UserUtils.getUserId()));
            analytics.setUserProperty("first_name", UserUtils.getUserFirstName());
            analytics.setUserProperty("pro_user", String.valueOf(UserUtils.isIapOrPilotUser()));
        }
    }
}
