/*
 * Deletes the Google Fit history data matching one event when a Completable is subscribed. The
 * event's kind picks a single Fit data type: meals map to nutrition, weight, blood glucose and
 * blood pressure each map to their own type, and active-event types or sleep map to activity
 * segments. Any other type fails the Completable without calling Fit. The request covers the
 * event's own time span, and the Fit task's failure and success listeners are handed the emitter.
 */
package app.rx;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.tasks.Task;
import com.fenmero.meadowlark2.model.data.Event;

import app.util.StringHelpers;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.internal.operators.completable.CompletableCreate;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public final class FitnessDataDeleter implements CompletableOnSubscribe {
    public final Event   event;
    public final Context context;

    public FitnessDataDeleter(Event event, Context context) {
        this.event   = event;
        this.context = context;
    }

    @Override public void subscribe(CompletableEmitter emitter) {
        DataDeleteRequest.Builder builder = new DataDeleteRequest.Builder();

        // isMeal is checked first, so a meal maps to nutrition whatever its type string is.
        if (event.isMeal()) {
            builder.addDataType(DataType.TYPE_NUTRITION);
        } else if ("weight".equals(event.getType())) {
            builder.addDataType(DataType.TYPE_WEIGHT);
        } else if ("bloodGlucose".equals(event.getType())) {
            builder.addDataType(HealthDataTypes.TYPE_BLOOD_GLUCOSE);
        } else if ("bloodPressure".equals(event.getType())) {
            builder.addDataType(HealthDataTypes.TYPE_BLOOD_PRESSURE);
        } else if (Event.ACTIVE_EVENTS_LIST.contains(event.getType()) || "sleep".equals(event.getType())) {
            builder.addDataType(DataType.TYPE_ACTIVITY_SEGMENT);
        } else {
            Timber.d("Unable to delete event type %s from Google Fit Store", new Object[]{event.getType()});
            emitter.onError(new Error(StringHelpers.newBuilderWith("Unable to delete event type ")
                    .append(event.getType())
                    .append(" from Google Fit Store")
                    .toString())
            );

            // Returning here keeps an unsupported type from building or sending any request after
            // the error.
            return;
        }

        long start = event.getStartTime();
        // The end is widened one unit past getEndTime: start 1000 and end 1060 give a range of
        // 1000 to 1061, and an event whose start equals its end still gets a range one unit wide.
        long end   = event.getEndTime() + 1;
        // The event's start and end values are read as seconds.
        TimeUnit  timeUnit = TimeUnit.SECONDS;

        builder.setTimeInterval(start, end, timeUnit);

        DataDeleteRequest request = builder.build();

        try {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
            // With no signed-in account this throws NullPointerException, which the catch below
            // turns into an emitter error.
            Objects.requireNonNull(account, "null reference");
            Task task = Fitness.getHistoryClient(context, account).deleteData(request);

            // These listeners are added without an executor, so Play services runs them on the
            // main thread.
            task.addOnFailureListener(new FailureEmitter(emitter));
            task.addOnSuccessListener(new CompletableSuccessListener(emitter));
        } catch (Exception e) {
            Timber.d(e);
            emitter.onError(e);
        }
    }
}
