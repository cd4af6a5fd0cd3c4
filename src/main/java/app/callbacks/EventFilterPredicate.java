/*
 * Keeps an event when it lasts long enough or was created by the given type.
 */
package app.callbacks;

import com.fenmero.meadowlark2.model.data.Event;

import io.reactivex.functions.Predicate;

public final class EventFilterPredicate implements Predicate {

    public final double duration;
    public final String creationType;

    public EventFilterPredicate(double duration, String creationType) {
        this.duration = duration;
        this.creationType = creationType;
    }

    @Override
    public final boolean test(Object eventObj) {
        Event event = (Event)eventObj;
        // Either condition is enough: with duration 60, an event of 30 passes only if its creation
        // type matches, and one of 90 always passes.
        return event.getDuration() >= duration || event.getCreationType().equals(creationType);
    }

}
