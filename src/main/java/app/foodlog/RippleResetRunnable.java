/*
 * When run, clears the ripple drawable's state by giving it an empty state array, so pressed or
 * focused states no longer apply.
 */
package app.foodlog;

import android.graphics.drawable.RippleDrawable;

public final class RippleResetRunnable implements Runnable {
    public final RippleDrawable ripple;

    public RippleResetRunnable(RippleDrawable ripple){
        this.ripple = ripple;
    }

    @Override
    public void run() {
        ripple.setState(new int[0]);
    }
}
