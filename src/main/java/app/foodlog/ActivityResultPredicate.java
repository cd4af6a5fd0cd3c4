package app.foodlog;

import io.reactivex.functions.Predicate;

import rx_activity_result2.Result;

/**
 * Lets through only results of result code 101
 */

public final class ActivityResultPredicate implements Predicate<Result<?>> {

    public static final ActivityResultPredicate INSTANCE = new ActivityResultPredicate();

    @Override
    public boolean test(Result<?> result) {
        // Matches the 101 that EventEditorActivity and Meals2ChunkActivity set when they save.
        return result.resultCode() == 101;
    }
}
