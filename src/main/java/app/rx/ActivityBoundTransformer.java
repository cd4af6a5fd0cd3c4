/*
 * Applies TransferFlowMapper, built from the stored key and activity, to each value of the
 * upstream Single through flatMap, so the result is the Single that mapper returns.
 */
package app.rx;

import android.app.Activity;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

public final class ActivityBoundTransformer
        implements SingleTransformer {

    public final String key;
    public final Activity activity;

    public ActivityBoundTransformer(final String key, final Activity activity) {
        this.key = key;
        this.activity = activity;
    }

    @Override
    public SingleSource apply(final Single upstream) {
        return upstream.flatMap(new TransferFlowMapper(key, activity));
    }
}
