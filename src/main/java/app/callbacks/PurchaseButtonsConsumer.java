/*
 * Builds the purchase buttons from a map of billing details keyed by SKU id. For each visible plan
 * in the program, it inflates a regular or most-popular button layout and adds it only when
 * billing info exists for that plan's SKU. The activity handles the clicks, and the row slides in
 * 400 ms later.
 */
package app.callbacks;

import android.util.Pair;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.InAppPurchaseActivity;
import com.fenmero.meadowlark2.larkBasics.LarkButton;
import com.fenmero.meadowlark2.model.BillingItemInfo;
import com.fenmero.meadowlark2.model.Program;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.Objects;

public final class PurchaseButtonsConsumer implements Consumer {
    public final InAppPurchaseActivity activity;
    public final Program program;

    public PurchaseButtonsConsumer(InAppPurchaseActivity inAppPurchaseActivity, Program program) {
        this.activity = inAppPurchaseActivity;
        this.program = program;
    }

    @Override
    public final void accept(Object obj) {
        InAppPurchaseActivity inAppPurchaseActivity = this.activity;
        Program program = this.program;
        Map<String, BillingItemInfo> map = (Map) obj;
        Objects.requireNonNull(inAppPurchaseActivity);
        for (Program.Plan plan : program.getPlans()) {
            if (plan.isVisible()) {
                // attachToRoot is false, so the view joins the row only later, and only when its
                // SKU has billing info.
                View purchaseBtnContainer = inAppPurchaseActivity.getLayoutInflater().inflate(plan.isPopular() ? R.layout.in_app_purchase_button_most_popular : R.layout.in_app_purchase_button, inAppPurchaseActivity.purchaseButtons, false);
                String skuId = plan.getSkuId();
                BillingItemInfo info = map.get(skuId);
                if (info != null) {
                    // A "$" price in a currency other than USD also shows the currency code
                    boolean showCurrencyCode = info.getPrice().startsWith("$") && !"USD".equals(info.getPriceCurrencyCode());
                    LarkButton larkButton = purchaseBtnContainer.findViewById(R.id.in_app_purchase_button);
                    // For example, a "$4.99" price in CAD uses the extended format with the
                    // currency code as a third argument, while "$4.99" in USD or a non-dollar
                    // price uses the two-argument format.
                    larkButton.setText(showCurrencyCode ? String.format(inAppPurchaseActivity.planFormatExtended, ActivityUtils.getPlanPeriod(inAppPurchaseActivity, plan), info.getPrice(), info.getPriceCurrencyCode()) : String.format(inAppPurchaseActivity.planFormat, ActivityUtils.getPlanPeriod(inAppPurchaseActivity, plan), info.getPrice()));
                    // The spoken description gives the price, then the plan period, whichever
                    // visible format was used.
                    larkButton.setContentDescription(String.format("%s per %s", info.getPrice(), ActivityUtils.getPlanPeriod(inAppPurchaseActivity, plan)));
                    // The tag pairs the plan id with the SKU, and PurchaseSuccessConsumer later
                    // reads the plan id from its first element.
                    larkButton.setTag(new Pair(Integer.valueOf(plan.getId()), skuId));
                    larkButton.setOnClickListener(inAppPurchaseActivity);
                    inAppPurchaseActivity.purchaseButtons.addView(purchaseBtnContainer);
                }
            }
        }
        // The delayed slide-in is posted even when no button was added.
        inAppPurchaseActivity.purchaseButtons.postDelayed(new PurchaseButtonsSlideIn(inAppPurchaseActivity), 400);
    }
}
