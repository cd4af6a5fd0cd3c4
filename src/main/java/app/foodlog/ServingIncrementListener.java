/*
 * Steps a serving size up by an amount that depends on its size, then passes the new value to the
 * control. Values of 100 or more are not changed.
 */
package app.foodlog;

import android.view.View;

import com.fenmero.meadowlark2.view.ScalingControlView;

import java.math.BigDecimal;

public final class ServingIncrementListener implements View.OnClickListener {

    public final ScalingControlView view;

    public ServingIncrementListener(ScalingControlView view){ this.view = view; }

    @Override
    public void onClick(View v) {
        // The step is 0.1 below 1, then 0.5 below 3, then 1. Example: 0.9 goes to 1.0, 2.5 goes to
        // 3.0, and 99 goes to 100.
        if (view.servingSize < 100) {
            if (view.servingSize < 1) {
                // The float is parsed from its string so that, for example, 0.7f is read as 0.7
                // before 0.1 is added.
                view.setServingSize((new BigDecimal(String.valueOf(view.servingSize)).doubleValue() + 0.1));
            } else if (view.servingSize < 3) {
                view.setServingSize((new BigDecimal(String.valueOf(view.servingSize)).doubleValue() + 0.5));
            } else {
                view.setServingSize((new BigDecimal(String.valueOf(view.servingSize)).doubleValue() + 1.0));
            }
        }
    }
}
