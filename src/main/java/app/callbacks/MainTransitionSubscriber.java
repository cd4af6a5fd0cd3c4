package app.callbacks;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Pair;

import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.utility.SystemUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.Objects;

/**
 * Builds a two-layer TransitionDrawable that goes from the current background to a freshly loaded
 * one.
 */
public final class MainTransitionSubscriber implements SingleOnSubscribe {
    public final MainActivity activity;

    @Override // io.reactivex.SingleOnSubscribe
    public final void subscribe(SingleEmitter singleEmitter) {
        Objects.requireNonNull(activity);
        Drawable[] drawableArr = new Drawable[2];
        Pair<Drawable, String> pair = activity.windowBackground;
        // Layer 0 must be read before windowBackground is replaced below. After that, the field
        // holds only the new drawable.
        drawableArr[0] = pair.first;
        // Reloaded from the key stored in pair.second, so windowBackground must be non-null on
        // entry.
        activity.windowBackground = SystemUtils.getBackgroundDrawable(activity, pair.second);
        drawableArr[1] = activity.windowBackground.first;
        singleEmitter.onSuccess(new TransitionDrawable(drawableArr));
    }

    public MainTransitionSubscriber(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
