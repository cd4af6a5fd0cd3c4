/*
 * Keeps events whose duration is at least 30, in whatever unit getDuration uses: 30 passes and 29
 * is dropped.
 */
package app.listeners;

import com.fenmero.meadowlark2.model.data.Event;

import io.reactivex.functions.Predicate;

public final class DurationFilter implements Predicate {
    public static final DurationFilter INSTANCE = new DurationFilter();

    @Override
    public final boolean test(Object obj) {
        return ((Event) obj).getDuration() >= 30;
    }
}
