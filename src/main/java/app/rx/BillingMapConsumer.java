/*
 * Stores each map emitted to it in the shared ActivityUtils.billingItems, replacing whatever map
 * was there before.
 */
package app.rx;

import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

import java.util.Map;

public final class BillingMapConsumer implements Consumer {

    public static final BillingMapConsumer INSTANCE = new BillingMapConsumer();

    @Override
    public final void accept(Object value) {
        ActivityUtils.billingItems = (Map) value;
    }
}
