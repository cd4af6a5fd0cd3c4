/*
 * Applies one layout change just before the next frame, in response to the keyboard. It
 * unregisters itself, then re-anchors the conversation list and scrolls it to its last item. Then
 * it either clears the container margins and hides the bottom sheet, or restores the stored
 * margins and shows the sheet only for users with full access.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.fenmero.meadowlark2.utility.UserUtils;

/**
 * Adjusts the margins and the bottom sheet once before the next draw
 */
public class KeyboardMarginPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final MainActivity activity;
    public final boolean hideBottomSheet;
    /**
     * The container's layout params are changed in place; the four ints are the margins restored
     * when the sheet is not hidden.
     */
    public final ViewGroup.MarginLayoutParams params;
    public final int leftMargin;
    public final int topMargin;
    public final int rightMargin;
    public final int bottomMargin;

    public KeyboardMarginPreDrawListener(MainActivity activity, boolean hideBottomSheet, ViewGroup.MarginLayoutParams params, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        this.activity = activity;
        this.hideBottomSheet = hideBottomSheet;
        this.params = params;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
    }


    @Override
    public boolean onPreDraw() {

        // Removed first so this runs for one draw only; left registered, it would reapply the
        // margins before every frame.
        activity.content.getViewTreeObserver().removeOnPreDrawListener(this);
        ConversationFragment conversationFragment = MainActivity.conversationFragment;
        if (conversationFragment != null && conversationFragment.layoutManager != null) {

            // True when (last - first + 1) visible positions are below the item count. For example,
            // last = 9 and first = 3 give 7, which is below 12 items, so the result is true.
            boolean lastVisible = ((conversationFragment.layoutManager.findLastVisibleItemPosition() -
                    conversationFragment.layoutManager.findFirstVisibleItemPosition()) + 1) < conversationFragment.adapter.getItemCount();

            // The list stacks from the end only while its items overflow the screen, and the
            // scroll then jumps to the last item.
            conversationFragment.layoutManager.setStackFromEnd(lastVisible);
            conversationFragment.list.scrollToPosition(conversationFragment.adapter.getItemCount() - 1);
        }

        if (hideBottomSheet) {

            params.setMargins(0, 0, 0, 0);
            activity.bottomSheet.setVisibility(View.GONE);
            activity.bottomSheet.collapse();
        } else {
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            activity.bottomSheet.setVisibility(UserUtils.hasFullAccess() ? View.VISIBLE : View.GONE);
        }

        // Returning false cancels this draw pass, so the frame is drawn again with the new margins
        // and sheet state.
        return false;
    }
}
