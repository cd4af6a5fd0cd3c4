/*
 * Passes only events whose start time is absent from the shared set, which is read here but never
 * filled. contains compares with equals, so the elements must box the same way getStartTime does.
 */
package app.rx;

import com.fenmero.meadowlark2.model.data.Event;

import io.reactivex.functions.Predicate;

import java.util.HashSet;

public final class NewEventFilter
        implements Predicate<Event> {

    public final HashSet seenStartTimes;

    public NewEventFilter(final HashSet seenStartTimes) {
        this.seenStartTimes = seenStartTimes;
    }

    @Override
    public boolean test(final Event event) {
        return !this.seenStartTimes.contains(event.getStartTime());
    }
}
