/*
 * Filters integers down to those usable as indexes into the held list: true only when 0 <= value <
 * size, so with three items 2 passes and 3 fails.
 */
package scores;

import com.fenmero.meadowlark2.model.data.Event;

import io.reactivex.functions.Predicate;

import java.util.List;

public final class IndexInRangePredicate implements Predicate<Integer> {
    public final List list;

    @Override public final boolean test(Integer value) {
        List list = this.list;

        String mealRecordField = Event.JSON_MEAL_RECORD_FIELD;

        return value >= 0 && value < list.size();
    }

    public IndexInRangePredicate(List list) { this.list = list; }
}
