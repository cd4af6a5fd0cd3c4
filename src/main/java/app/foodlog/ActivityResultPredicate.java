package app.foodlog;

import io.reactivex.functions.Predicate;

import rx_activity_result2.Result;

/**
 * Lets through only results of request code 101
 */

public final class ActivityResultPredicate implements Predicate<Result<?>> {

    public static final ActivityResultPredicate INSTANCE = new ActivityResultPredicate();

    @Override
    public boolean test(Result<?> result) {
        // Matches the 101 passed to startActivityForResult for the purchase screen.
        return result.resultCode() == 101;
    }
}
