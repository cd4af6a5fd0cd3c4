/*
 * Lists the fitness recording subscriptions as a Single. Each subscription builds a recording
 * client from the context and starts a new listSubscriptions task.
 */
package app.rx;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.fenmero.meadowlark2.utility.ListFailureListener;
import com.fenmero.meadowlark2.utility.ListSuccessListener;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Single source backed by a Play Services Task; ListSuccessListener and ListFailureListener both hold the
 * emitter and receive the task outcome.
 */
public final class FitnessResultSubscriber implements SingleOnSubscribe {
    public final Context $context;

    @Override // io.reactivex.SingleOnSubscribe
    public final void subscribe(SingleEmitter singleEmitter) {
        Task task = GeneralUtils.createRecordingClient(this.$context).listSubscriptions();
        ListSuccessListener listener = new ListSuccessListener(singleEmitter);
        Task taskImpl = task;
        // Both listeners run on the main-thread executor, so the emitter is signalled on the main
        // thread whichever thread subscribed.
        taskImpl.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
        taskImpl.addOnFailureListener(TaskExecutors.MAIN_THREAD, new ListFailureListener(singleEmitter));
    }

    public FitnessResultSubscriber(Context context) {
        this.$context = context;
    }
}
