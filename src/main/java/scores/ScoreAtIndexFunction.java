/*
 * Maps an index to the held list's element at that position, cast to ScoreCollection.Score; an
 * out-of-range index makes List.get throw, a case IndexInRangePredicate on the same list screens
 * out.
 */
package scores;

import com.fenmero.meadowlark2.model.ScoreCollection;
import com.fenmero.meadowlark2.model.data.Event;

import io.reactivex.functions.Function;

import java.util.List;

public final class ScoreAtIndexFunction implements Function<Integer, ScoreCollection.Score> {
    public final List list;

    @Override public final ScoreCollection.Score apply(Integer value) {
        String mealRecordField = Event.JSON_MEAL_RECORD_FIELD;

        return (ScoreCollection.Score) list.get(value);
    }

    public ScoreAtIndexFunction(List list) { this.list = list; }
}
