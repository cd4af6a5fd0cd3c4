package app.keyboard;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.fenmero.meadowlark2.utility.misc.KeyboardListener;

/**
 * Reports keyboard show and hide whenever the visible bottom edge of the content view moves.
 */
public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The keyboard listener whose view is observed when a layout occurs.
     */
    public final KeyboardListener keyboardListener;

    /**
     * The state listener to invoke if the visible area of the view has changed.
     */
    public final KeyboardListener.OnKeyBoardStateChangeListener stateListener;

    /**
     * Constructor.
     *
     * @param keyboardListener The listener for keyboard visibility observation.
     * @param stateListener    The listener for keyboard state changes.
     */
    public KeyboardLayoutListener(KeyboardListener keyboardListener, KeyboardListener.OnKeyBoardStateChangeListener stateListener) {
        this.keyboardListener = keyboardListener;
        this.stateListener = stateListener;
    }

    /**
     * This method is called on a GlobalLayout event.
     */
    @Override
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        keyboardListener.contentView.getWindowVisibleDisplayFrame(rect);
        int bottom = rect.bottom;
        // Only acts when the visible bottom has moved, so repeated layouts with the same frame
        // don't notify again.
        if (bottom != keyboardListener.lastVisibleHeight) {
            int height = keyboardListener.contentView.getRootView().getHeight();
            // the keyboard counts as shown when it covers more than a quarter of the screen
            boolean visible = height - bottom > height / 4;
            // Example: a root height of 2000 with bottom 1400 leaves 600 hidden, which is above
            // 500, so the keyboard counts as shown.
            KeyboardListener.keyboardOpen = visible;
            stateListener.onKeyboardStateChanged(visible);
            keyboardListener.contentView.requestLayout();
            // Recorded after notifying, so the next layout with this same bottom is ignored.
            keyboardListener.lastVisibleHeight = bottom;
        }
    }
}
