package app.rx;

import io.reactivex.functions.Function;
import io.reactivex.internal.operators.single.SingleCreate;

import rx_activity_result2.Result;

/**
 * Maps each activity result to a new Single run by PurchaseResultSubscriber, built from the
 * result's code and data.
 */
public final class ActivityResultSingleMapper implements Function {
    public static final ActivityResultSingleMapper INSTANCE = new ActivityResultSingleMapper();

    public ActivityResultSingleMapper() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        Result result = (Result) obj;
        return new SingleCreate<>(new PurchaseResultSubscriber(result.resultCode(), result.data()));
    }
}
