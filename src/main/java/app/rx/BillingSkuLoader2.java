/*
 * Collects the SKU ids of visible, paid program plans that have no cached billing info yet. It
 * then asks the billing client for them and stores the resulting map in ActivityUtils.billingItems
 * through BillingMapConsumer, with errors going to ErrorLogger. The list is rebuilt each time
 * run() is called.
 */
package app.rx;

import android.app.Activity;

import com.fenmero.meadowlark2.model.BillingItemInfo;
import com.fenmero.meadowlark2.model.Program;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class BillingSkuLoader2 implements Action {

    public final Activity activity;

    public BillingSkuLoader2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        ArrayList skuList = new ArrayList();
        Iterator<Program> programs = UserUtils.getPrograms2().getPrograms().iterator();

        while (programs.hasNext()) {
            for (Program.Plan plan : programs.next().getPlans()) {
                String skuId = plan.getSkuId();
                // A plan is kept only if it is visible and priced above zero; the contains() check
                // stops a SKU shared by several plans from being listed twice.
                if (plan.isVisible() && plan.getPrice() > 0.0D && !skuList.contains(skuId)) {
                    Map<String, BillingItemInfo> billingItems = ActivityUtils.billingItems;
                    // skip SKUs whose billing info is already loaded
                    if (billingItems != null && billingItems.get(skuId) != null) {
                        continue;
                    }
                    skuList.add(skuId);
                }
            }
        }

        // The request runs on the io scheduler and its result is observed on the main thread; the
        // SKU list handed to the transformer is empty when every SKU is already cached.
        ActivityUtils.getBillingClient(activity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ActivityListMapperTransformer(skuList, activity))
                .subscribe(BillingMapConsumer.INSTANCE, ErrorLogger.INSTANCE);
    }
}
