package app.rx;

import android.content.Context;

import androidx.transition.ViewGroupUtilsApi14;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.zzg;
import com.google.android.gms.internal.fitness.zzcm;
import com.google.android.gms.internal.fitness.zzdj;
import com.google.android.gms.tasks.Task;
import com.fenmero.meadowlark2.model.data.Event;

import app.util.StringHelpers;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.internal.operators.completable.CompletableCreate;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Deletes Google Fit data of the type matching one event, over the event's time span.
 */
public final class FitnessDataDeleter implements CompletableOnSubscribe {
    public final Event   event;
    public final Context context;

    public FitnessDataDeleter(Event event, Context context) {
        this.event   = event;
        this.context = context;
    }

    @Override public void subscribe(CompletableEmitter emitter) {
        Event   event = this.event;
        Context ctx   = context;

        DataDeleteRequest.Builder builder = new DataDeleteRequest.Builder();

        // isMeal() is tested first, so a meal is mapped here whatever its type string says.
        if (event.isMeal()) {
            builder.a(DataType.D);
        } else if ("weight".equals(event.getType())) {
            builder.a(DataType.B);
        } else if ("bloodGlucose".equals(event.getType())) {
            builder.a(HealthDataTypes.b);
        } else if ("bloodPressure".equals(event.getType())) {
            builder.a(HealthDataTypes.a);
        } else if (Event.ACTIVE_EVENTS_LIST.contains(event.getType()) || "sleep".equals(event.getType())) {
            builder.a(DataType.j);
        } else {
            // Unknown types fail the Completable with an Error, and no request is sent.
            Timber.d.c("Unable to delete event type %s from Google Fit Store", new Object[]{event.getType()});
            ((CompletableCreate.Emitter) emitter).b(new Error(StringHelpers.newBuilder("Unable to delete event type ")
                    .append(event.getType())
                    .append(" from Google Fit Store")
                    .toString())
            );

            return;
        }

        long start = event.getStartTime();
        // Event times are in seconds, and one second is added to the end. Start 100 and end 160
        // become 100000 to 161000 ms.
        long end   = event.getEndTime() + 1;
        TimeUnit  timeUnit = TimeUnit.SECONDS;

        // Checked in seconds before conversion. Because of the one-second pad, an event whose end
        // equals its start still passes.
        Preconditions.g(start > 0, "Invalid start time: %d", start);
        Preconditions.g(end > start, "Invalid end time: %d", end);
        builder.a = timeUnit.toMillis(start);
        end = timeUnit.toMillis(end);
        builder.b = end;

        Preconditions.q(builder.a > 0L && end > builder.a, "Must specify a valid time interval");

        boolean hasDataSources = !builder.c.isEmpty() || !builder.d.isEmpty();
        boolean hasSessions = !builder.e.isEmpty();

        Preconditions.q(hasDataSources || hasSessions, "No data or session marked for deletion");

        if (!builder.e.isEmpty()) {
            for (Session session : builder.e) {
                TimeUnit timeUnit3 = TimeUnit.MILLISECONDS;

                Preconditions.r(
                        timeUnit3.convert(session.a, timeUnit3) >= builder.a && timeUnit3.convert(session.b, timeUnit3) <= builder.b, "Session %s is outside the time interval [%d, %d]",
                        session, builder.a, builder.b
                );
            }
        }

        DataDeleteRequest request = new DataDeleteRequest(
                builder.a, builder.b, builder.c, builder.d, builder.e, false, false, false,
                (zzcm) null
        );

        // An exception while getting the account or building the request fails the Completable
        // instead of escaping subscribe.
        try {
            GoogleSignInAccount account = ViewGroupUtilsApi14.U(ctx);
            Objects.requireNonNull(account, "null reference");
            GoogleApiClient client = new HistoryClient(
                    ctx, new zzg(ctx, account)
            ).g;
            Task task = PendingResultUtil.b(client.a(
                    new zzdj(client, request)
            ));

            // The outcome reaches the emitter only through these two listeners.
            task.d(new FailureEmitter(emitter));
            task.f(new CompletableSuccessListener(emitter));
        } catch (Exception e) {
            Timber.d.d(e);
            ((CompletableCreate.Emitter) emitter).b(e);
        }
    }
}
