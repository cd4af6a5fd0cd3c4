/*
 * For each service-connection pair, creates a Single driven by PurchaseFlowSubscriber with the
 * held transfer id and activity, so the purchase flow starts only when that Single is subscribed.
 */
package app.rx;

import android.app.Activity;
import android.util.Pair;

import androidx.annotation.NonNull;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.single.SingleCreate;

public final class TransferFlowMapper implements Function<Pair, SingleSource> {

    public final String transferId;
    public final Activity activity;

    public TransferFlowMapper(String transferId, Activity activity) {
        this.transferId = transferId;
        this.activity = activity;
    }

    @Override
    public SingleSource apply(@NonNull final Pair connectionPair)
            throws Exception {
        return new SingleCreate<>(new PurchaseFlowSubscriber(connectionPair, transferId, activity));
    }
}
