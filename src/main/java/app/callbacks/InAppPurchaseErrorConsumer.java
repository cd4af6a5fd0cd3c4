/*
 * Error consumer for in-app purchase streams. It logs the item at debug level through Timber, then
 * shows the in-app billing error message on the purchase screen. The item must be a Throwable.
 */
package app.callbacks;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.InAppPurchaseActivity;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class InAppPurchaseErrorConsumer implements Consumer {
    @Override
    public final void accept(Object throwable) {
        InAppPurchaseActivity activity = (InAppPurchaseActivity) this.activity;
        Timber.d((Throwable) throwable);
        ActivityUtils.showMessage(activity, R.string.in_app_billing_error);
    }

    final InAppPurchaseActivity activity;

    public InAppPurchaseErrorConsumer(InAppPurchaseActivity argActivity) {
        this.activity = argActivity;
    }
}
