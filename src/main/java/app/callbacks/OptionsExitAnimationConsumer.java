/*
 * Slides conversation option views out one index at a time, where each emitted Long is a child
 * index into the options layout. The given emitter completes once the last index is handled.
 */
package app.callbacks;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.OptionsExitEndListener;
import com.fenmero.meadowlark2.utility.AnimationUtils;

import io.reactivex.CompletableEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.completable.CompletableCreate;

public final class OptionsExitAnimationConsumer implements Consumer {
    public final ConversationFragment fragment;
    public final CompletableEmitter emitter;

    public OptionsExitAnimationConsumer(ConversationFragment conversationFragment, CompletableEmitter completableEmitter) {
        this.fragment = conversationFragment;
        this.emitter = completableEmitter;
    }

    @Override
    public final void accept(Object obj) {
        Long l = (Long) obj;
        View childAt = fragment.options.getChildAt((int) l.longValue());
        if (childAt != null) {
            // Each child moves down by the container's height over 375 ms, so it ends below the
            // visible panel.
            ViewPropertyAnimator interpolator = childAt.animate().translationY((float) fragment.optionsContainer.getHeight()).setDuration(375).setInterpolator(AnimationUtils.slideOutInterpolator);
            // Only the last child gets the end listener, so the emitter completes once, after the
            // final slide; with 3 children, only index 2 attaches it.
            if (l.longValue() == ((long) (fragment.options.getChildCount() - 1))) {
                interpolator.setListener(new OptionsExitEndListener(fragment, emitter));
            }
        } else if (l.longValue() == ((long) (fragment.options.getChildCount() - 1))) {
            emitter.onComplete();
        }
    }
}
