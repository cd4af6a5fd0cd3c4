/*
 * Steps a serving size down by an amount that depends on its size, then passes the new value to
 * the control. Values at or below 0.1 are not changed.
 */
package app.foodlog;

import android.view.View;

import com.fenmero.meadowlark2.view.ScalingControlView;

import java.math.BigDecimal;

public final class ServingDecrementListener implements View.OnClickListener {

    public final ScalingControlView view;

    public ServingDecrementListener(ScalingControlView view){ this.view = view; }

    @Override
    public void onClick(View v) {
        // The step is 0.1 up to 1, then 0.5 up to 3, then 1. Example: 3.0 goes to 2.5, 3.5 goes to
        // 2.5, and 1.0 goes to 0.9.
        if (view.servingSize > 0.1f) {
            if (view.servingSize <= 1) {
                // Going through the float's string makes 0.3f read as 0.3 rather than its longer
                // binary expansion before the double subtraction.
                view.setServingSize((new BigDecimal(String.valueOf(view.servingSize)).doubleValue() - 0.1));
            } else if (view.servingSize <= 3) {
                view.setServingSize((new BigDecimal(String.valueOf(view.servingSize)).doubleValue() - 0.5));
            } else {
                view.setServingSize((new BigDecimal(String.valueOf(view.servingSize)).doubleValue() - 1.0));
            }
        }
    }
}
