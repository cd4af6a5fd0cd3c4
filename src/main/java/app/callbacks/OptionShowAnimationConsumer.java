/*
 * Slides one option child back to its resting place. The received number is the child index, moved
 * over 375 ms with the default easing.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.utility.AnimationUtils;

import io.reactivex.functions.Consumer;

public final class OptionShowAnimationConsumer implements Consumer<Long> {

    public final ConversationFragment fragment;

    public OptionShowAnimationConsumer(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Long child) {
        // A value of 2 animates the third child; the value must be a valid child index, or
        // getChildAt returns null.
        fragment.options.getChildAt(child.intValue()).animate()
                .translationY(0f).setDuration(375L)
                .setInterpolator(AnimationUtils.EASE_DEFAULT);
    }
}
