/*
 * Reacts to an integer billing status from an Rx stream by showing the in-app billing error
 * message on the purchase screen, but only for the value 2.
 */
package app.callbacks;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.InAppPurchaseActivity;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

import java.util.Objects;

public final class BillingErrorConsumer implements Consumer {
    public final InAppPurchaseActivity activity;

    public BillingErrorConsumer(InAppPurchaseActivity inAppPurchaseActivity) {
        this.activity = inAppPurchaseActivity;
    }

    @Override
    public final void accept(Object obj) {
        InAppPurchaseActivity inAppPurchaseActivity = this.activity;
        Integer num = (Integer) obj;
        Objects.requireNonNull(inAppPurchaseActivity);
        // Any other code is ignored, and unboxing means a null emission would throw here.
        if (num.intValue() == 2) {
            ActivityUtils.showMessage(inAppPurchaseActivity, R.string.in_app_billing_error);
        }
    }
}
