/*
 * Maps each retry tick to a Single that holds the pending deep link as read at that moment.
 */
package app.callbacks;

import com.fenmero.meadowlark2.utility.DeepLinkUtils;

import io.reactivex.Single;
import io.reactivex.functions.Function;

public final class DeepLinkSingleFunction implements Function<Long, Single<?>> {

    public static final DeepLinkSingleFunction INSTANCE = new DeepLinkSingleFunction();

    @Override
    public final Single<?> apply(Long backOffTime) {
        // The Long argument is ignored; only the current value of pendingDeepLink matters. In
        // RxJava 2, Single.just throws NullPointerException when that value is null.
        return Single.just(DeepLinkUtils.pendingDeepLink);
    }
}
