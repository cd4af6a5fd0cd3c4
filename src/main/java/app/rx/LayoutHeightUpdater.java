/*
 * Resizes a frame layout from a pair emitted upstream, using only the pair's second value as the
 * base height in pixels.
 */
package app.rx;

import android.app.Activity;
import android.util.Pair;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenmero.meadowlark2.utility.GeneralUtils;

import io.reactivex.functions.Consumer;

public final class LayoutHeightUpdater implements Consumer {
    public final Activity $activity;
    public final FrameLayout $frameLayout;

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // New LinearLayout params replace the frame layout's current ones, with width
        // WRAP_CONTENT. The pair's first value is ignored, and a second value that is not an
        // Integer throws ClassCastException.
        Pair pair = (Pair) obj;
        // Height is the pair's second value plus dpToPx(activity, 100). If that returns 200, then
        // 400 + 200 = 600 px. Weight is 17.
        this.$frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ((Integer) pair.second).intValue() + GeneralUtils.dpToPx(this.$activity, 100), 17.0f));
    }

    public LayoutHeightUpdater(Activity activity, FrameLayout frameLayout) {
        this.$activity = activity;
        this.$frameLayout = frameLayout;
    }
}
