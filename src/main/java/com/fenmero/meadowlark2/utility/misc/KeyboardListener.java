package com.fenmero.meadowlark2.utility.misc;

import app.keyboard.KeyboardLayoutListener;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardListener {
    /**
     * Global state of whether or not a keyboard is open.
     */
    public static boolean keyboardOpen = false;
    /**
     * Reference to root layout to get layout bounds.
     */
    public final View contentView;
    /**
     * Visible height of the layout last time it was calculated.
     */
    public int lastVisibleHeight;
    /**
     * Layout listener that detects change in global visual layout.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Registers a layout listener on the first child of the activity's content view.
     */
    public KeyboardListener(Activity context, OnKeyBoardStateChangeListener listener) {
        // The activity's content view must already be set. Otherwise getChildAt(0) returns null
        // and getViewTreeObserver throws NullPointerException.
        final FrameLayout content = context.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        final ViewTreeObserver treeObserver = contentView.getViewTreeObserver();
        // This instance reaches KeyboardLayoutListener while contentView is already set but
        // layoutListener is still null.
        layoutListener = new KeyboardLayoutListener(this, listener);
        // Nothing here removes the listener. Callers must remove layoutListener from the view tree
        // observer to stop updates.
        treeObserver.addOnGlobalLayoutListener(layoutListener);
    }


    //region Definitions

    /**
     * Keyboard state change listener.
     */
    public interface OnKeyBoardStateChangeListener {
        /**
         * Called whenever the soft keyboard state changes.
         *
         * @param keyboardOpen <code>true</code> if the keyboard if open, otherwise <code>false</code>.
         */
        void onKeyboardStateChanged(boolean keyboardOpen);
    }
//endregion
}
