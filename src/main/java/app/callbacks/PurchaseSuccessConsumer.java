/*
 * On a purchase result of 0, marks the user as an in-app purchase user and stores the purchased
 * plan's id from the button's tag. It then posts 1 on the app bus and closes the purchase screen
 * with result -1. Other result codes leave the screen open.
 */
package app.callbacks;

import android.app.Activity;
import android.util.Pair;
import android.view.View;

import com.fenmero.meadowlark2.RxBus;
import com.fenmero.meadowlark2.activity.InAppPurchaseActivity;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

import java.util.Objects;

public final class PurchaseSuccessConsumer implements Consumer {
    public final InAppPurchaseActivity activity;
    public final View purchaseButton;

    public PurchaseSuccessConsumer(InAppPurchaseActivity inAppPurchaseActivity, View view) {
        this.activity = inAppPurchaseActivity;
        this.purchaseButton = view;
    }

    @Override
    public final void accept(Object obj) {
        Activity activity = this.activity;
        View view = this.purchaseButton;
        Integer num = (Integer) obj;
        Objects.requireNonNull(activity);
        if (num.intValue() == 0) {
            UserUtils.getFunctionPreferences().edit().putBoolean("isIAPUser", true).apply();
            // The button's tag must be a Pair whose first element is an Integer plan id, as set by
            // PurchaseButtonsConsumer.
            UserUtils.getServerPreferences().edit().putInt("program_id", ((Integer) ((Pair) view.getTag()).first).intValue()).apply();
            RxBus.post(1);
            activity.setResult(-1);
            activity.finish();
        }
    }
}
