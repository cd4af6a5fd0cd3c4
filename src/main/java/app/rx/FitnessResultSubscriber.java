package app.rx;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.fitness.zzm;
import com.google.android.gms.internal.fitness.zzdq;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.zzu;
import com.fenmero.meadowlark2.utility.ActivityUtils$3;
import com.fenmero.meadowlark2.utility.ActivityUtils$4;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Single source backed by a Play Services Task; ActivityUtils$4 and ActivityUtils$3 both hold the
 * emitter and receive the task outcome.
 */
public final class FitnessResultSubscriber implements SingleOnSubscribe {
    public final Context $context;

    @Override // io.reactivex.SingleOnSubscribe
    public final void subscribe(SingleEmitter singleEmitter) {
        // A new recording client is built on every subscription.
        GoogleApiClient googleApiClient = GeneralUtils.createRecordingClient(this.$context).g;
        Task task = PendingResultUtil.a(googleApiClient.a(new zzdq(googleApiClient)), zzm.a);
        ActivityUtils$4 listener = new ActivityUtils$4(singleEmitter);
        // The cast is needed because the listener registrations below are called on zzu, not on
        // Task.
        zzu taskImpl = (zzu) task;
        taskImpl.g(TaskExecutors.a, listener);
        taskImpl.e(TaskExecutors.a, new ActivityUtils$3(singleEmitter));
    }

    public FitnessResultSubscriber(Context context) {
        this.$context = context;
    }
}
