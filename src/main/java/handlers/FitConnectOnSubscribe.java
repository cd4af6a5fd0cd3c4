package handlers;

import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.google.android.gms.fitness.RecordingClient;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Tasks;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

/**
 * Connects Google Fit once the user has granted access: the recording client is subscribed to the
 * step and activity-segment data the app later reads back. Completes when both subscriptions are
 * in place and fails with the first subscription error.
 */
public final class FitConnectOnSubscribe implements CompletableOnSubscribe {
    public static final FitConnectOnSubscribe INSTANCE = new FitConnectOnSubscribe();

    @Override
    public void subscribe(CompletableEmitter emitter) {
        RecordingClient client = GeneralUtils.createRecordingClient(LarkApplication.instance);
        Tasks.whenAll(client.subscribe(DataType.TYPE_STEP_COUNT_DELTA), client.subscribe(DataType.TYPE_ACTIVITY_SEGMENT))
                .addOnSuccessListener(result -> emitter.onComplete())
                .addOnFailureListener(emitter::onError);
    }
}
