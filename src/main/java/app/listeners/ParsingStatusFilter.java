/*
 * Keeps events whose parsing status is null or any value other than 0, so only status 0 is
 * dropped. The null check comes first so that intValue is never called on null.
 */
package app.listeners;

import com.fenmero.meadowlark2.model.data.Event;

import io.reactivex.functions.Predicate;

public final class ParsingStatusFilter implements Predicate {
    public static final ParsingStatusFilter INSTANCE = new ParsingStatusFilter();

    @Override
    public final boolean test(Object obj) {
        Event event = (Event) obj;
        return event.getParsingStatus() == null || event.getParsingStatus().intValue() != 0;
    }
}
