/*
 * Keeps only events whose type is exactly goodThing. The constant is compared first, so an event
 * with a null type is dropped instead of throwing.
 */
package app.datatab.callbacks;

import com.fenmero.meadowlark2.model.data.Event;

import io.reactivex.functions.Predicate;

public final class GoodThingFilter implements Predicate {
    public static final GoodThingFilter INSTANCE = new GoodThingFilter();

    @Override
    public final boolean test(Object obj) {
        Event event = (Event) obj;
        return "goodThing".equals(event.getType());
    }
}
