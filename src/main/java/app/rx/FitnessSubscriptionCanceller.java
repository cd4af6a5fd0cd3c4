/*
 * Consumer that receives fitness recording subscriptions and asks a RecordingClient built from the
 * held context to unsubscribe from each one's data type.
 */
package app.rx;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.fitness.RecordingClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Subscription;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class FitnessSubscriptionCanceller implements Consumer<List<Subscription>> {

    public final Context context;

    public FitnessSubscriptionCanceller(Context context) {
        this.context = context;
    }

    /**
     * Cancels the given subscriptions to passively gather fitness data, one data type at a time.
     */
    @Override
    public void accept(@NonNull final List<Subscription> subscriptions) {
        // A new client is created on every call, and nothing is kept between lists.
        RecordingClient mRecordingClient = GeneralUtils.createRecordingClient(context);

        for (Subscription subscription : subscriptions) {
            DataType dataType = subscription.getDataType();
            // An empty list sends no requests; accept returns without waiting on the Task each
            // unsubscribe call returns.
            mRecordingClient.unsubscribe(dataType);
        }
    }
}
