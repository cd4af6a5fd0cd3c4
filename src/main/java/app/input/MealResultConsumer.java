/*
 * Turns the result of the meal activity into a Maybe value carrying its "food" extra.
 */
package app.input;

import android.app.Activity;
import android.content.Intent;

import com.fenmero.meadowlark2.activity.MealActivity;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.maybe.MaybeCreate;

import rx_activity_result2.Result;

public final class MealResultConsumer implements Consumer {
    public final MaybeEmitter emitter;

    @Override
    public final void accept(Object activityResult) {
        Result result = (Result) activityResult;
        Intent data = result.data();
        // Only RESULT_OK emits. Any other code completes the Maybe without a value.
        if (result.resultCode() == Activity.RESULT_OK) {
            int requestCode = MealActivity.ZERO;
            // On RESULT_OK the returned Intent must be present, or reading the extra throws. A
            // missing "food" extra emits a result whose text is null.
            emitter.onSuccess(new InputResult(data.getStringExtra("food"), false));
        } else {
            emitter.onComplete();
        }
    }

    public MealResultConsumer(MaybeEmitter maybeEmitter) {
        this.emitter = maybeEmitter;
    }
}
