package app.listeners;

import io.reactivex.functions.Predicate;

import rx_activity_result2.Result;

/**
 * Stateless filter shared through INSTANCE that lets through only Result objects whose code is
 * 101; any other code, RESULT_OK included, is dropped.
 */
public final class EventEditorResultPredicate implements Predicate {
    public static final EventEditorResultPredicate INSTANCE = new EventEditorResultPredicate();

    @Override public final boolean test(Object o) {
        return ((Result) o).resultCode() == 101;
    }
}
