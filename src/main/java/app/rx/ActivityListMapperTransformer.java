/*
 * Wraps a Single so its success value passes through one map step: a BillingSkuLoader built from
 * the purchase list and context given at construction. It is meant for compose(). The list is
 * passed by reference, so the loader sees the caller's own list.
 */
package app.rx;

import android.content.Context;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

import java.util.ArrayList;

public final class ActivityListMapperTransformer implements SingleTransformer {
    public final ArrayList $mappedPurchases;
    public final Context $context;

    @Override // io.reactivex.SingleTransformer
    public final SingleSource apply(Single single) {
        return single.map(new BillingSkuLoader(this.$mappedPurchases, this.$context));
    }

    public ActivityListMapperTransformer(ArrayList arrayList, Context context) {
        this.$mappedPurchases = arrayList;
        this.$context = context;
    }
}
