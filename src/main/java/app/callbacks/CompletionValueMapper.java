/*
 * Maps a completion string to a Single that first runs the fragment's content-out animation and
 * then emits the same string, so later steps wait for the animation.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;

import io.reactivex.Completable;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.completable.CompletableToSingle;

import java.util.Objects;

public final class CompletionValueMapper implements Function {
    public final ConversationFragment fragment;

    public CompletionValueMapper(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        String completionValue = (String) obj;

        Completable completable = fragment.animateContentOut();
        Objects.requireNonNull(completionValue, "completionValue is null");
        // With a null supplier, CompletableToSingle emits the given value once the Completable
        // completes, and an animation error becomes the error of the Single.
        return new CompletableToSingle(completable, null, completionValue);
    }
}
