/*
 * Stateless RxJava filter that keeps an Event only when its ignored flag is false, so the static
 * instance can be shared. Any item that is not an Event fails the cast and throws.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.GlucoseEventsEditingActivity;
import com.fenmero.meadowlark2.model.data.Event;

import io.reactivex.functions.Predicate;

public final class NonIgnoredEventPredicate implements Predicate {
    public static final NonIgnoredEventPredicate instance = new NonIgnoredEventPredicate();

    @Override // io.reactivex.functions.Predicate
    public final boolean test(Object obj) {
        Event event = (Event) obj;
        int i = GlucoseEventsEditingActivity.initialPosition;
        return !event.getIgnored();
    }
}
