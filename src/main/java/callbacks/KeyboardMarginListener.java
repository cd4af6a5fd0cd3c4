package callbacks;

import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.activity.KeyboardMarginPreDrawListener;
import com.fenmero.meadowlark2.utility.misc.KeyboardListener;

import android.view.ViewGroup;

/**
 * Moves the fragment container's margins with the soft keyboard: an open keyboard hides the bottom
 * sheet and drops the margins, a closed one restores the margins captured at setup. The change is
 * applied by KeyboardMarginPreDrawListener just before the next draw.
 */
public final class KeyboardMarginListener implements KeyboardListener.OnKeyBoardStateChangeListener {
    public final MainActivity activity;
    public final ViewGroup.MarginLayoutParams params;
    public final int leftMargin;
    public final int topMargin;
    public final int rightMargin;
    public final int bottomMargin;

    public KeyboardMarginListener(MainActivity activity, ViewGroup.MarginLayoutParams params, int leftMargin,
                                  int topMargin, int rightMargin, int bottomMargin) {
        this.activity = activity;
        this.params = params;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void onKeyboardStateChanged(boolean keyboardOpen) {
        activity.content.getViewTreeObserver().addOnPreDrawListener(new KeyboardMarginPreDrawListener(activity, keyboardOpen, params,
                leftMargin, topMargin, rightMargin, bottomMargin));
    }
}
