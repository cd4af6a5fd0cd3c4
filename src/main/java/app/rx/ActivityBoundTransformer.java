package app.rx;

import android.app.Activity;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

public final class ActivityBoundTransformer
        implements SingleTransformer<String, String> {

    public final String key;
    public final Activity activity;

    public ActivityBoundTransformer(final String key, final Activity activity) {
        this.key = key;
        this.activity = activity;
    }

    @Override
    public SingleSource<String> a(final Single<String> upstream) {
        final String dependencyA = this.key;
        final Activity dependencyB = this.activity;
        return upstream.j(new TransferFlowMapper(dependencyA, dependencyB));
    }
}
