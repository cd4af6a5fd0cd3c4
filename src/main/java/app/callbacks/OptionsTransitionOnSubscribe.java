package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.concurrent.TimeUnit;

/**
 * Hides every option except the selected one, either staggered or all at once. A selectedIndex of
 * -1 matches no option.
 */
public final class OptionsTransitionOnSubscribe implements CompletableOnSubscribe {

    public final ConversationFragment fragment;
    public final boolean animateIn;
    public final int selectedIndex;
    public final boolean hideOthers;

    public OptionsTransitionOnSubscribe(ConversationFragment fragment, boolean hideOthers, boolean animateIn, int selectedIndex) {
        this.fragment = fragment;
        this.hideOthers = hideOthers;
        this.animateIn = animateIn;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final void subscribe(CompletableEmitter emitter) {
        // Unless hideOthers is set, every option loses its click listener so it cannot be tapped
        // again.
        if (!hideOthers) {
            for (int child = 0; child < fragment.options.getChildCount(); child++) {
                fragment.options.getChildAt(child).setOnClickListener(null);
            }
        }
        // The emitter goes to OptionsExitAnimationConsumer. Errors go to fragment.onError, not to the
        // emitter.
        if (animateIn) {
            // One tick per option every 100 ms, skipping the selected one. When the selected one is
            // the last, no tick reaches the last index, so the end of the ticks completes the emitter.
            Observable.interval(0L, 100L, TimeUnit.MILLISECONDS).take(fragment.options.getChildCount())
                    .filter(new ConversationIdFilter(selectedIndex))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new OptionsExitAnimationConsumer(fragment, emitter), error -> fragment.onError((Throwable) error),
                            selectedIndex == fragment.options.getChildCount() - 1 ? emitter::onComplete : Functions.EMPTY_ACTION,
                            Functions.emptyConsumer());
        } else {
            // Without animation, each other option is moved down by the container's height in one
            // step.
            for (int child = 0; child < fragment.options.getChildCount(); child++) {
                if (child != selectedIndex) {
                    fragment.options.getChildAt(child).setTranslationY(fragment.optionsContainer.getHeight());
                }
            }
            emitter.onComplete();
        }
    }
}
