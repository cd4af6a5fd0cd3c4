/*
 * Takes an emitted TransitionDrawable, installs it as the main activity's window background and
 * starts its cross-fade.
 */
package app.callbacks;

import android.graphics.drawable.TransitionDrawable;

import com.fenmero.meadowlark2.activity.MainActivity;

import io.reactivex.functions.Consumer;

public final class BackgroundTransitionConsumer implements Consumer {

    public final MainActivity activity;

    public BackgroundTransitionConsumer(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object backgroundObj) {
        // Any other emitted type fails here with a ClassCastException.
        TransitionDrawable background = (TransitionDrawable)backgroundObj;
        activity.getWindow().setBackgroundDrawable(background);
        // The drawable is installed before the transition starts, so the 4000 ms fade plays on the
        // visible window.
        background.startTransition(4000);
    }

}
