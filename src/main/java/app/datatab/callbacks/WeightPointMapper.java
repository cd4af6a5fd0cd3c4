/*
 * Maps each weight event to one chart point for the weight tab. The x value is the event's end
 * time and the y value its normalized quantity. The colour is resolved against the fragment's
 * current activity on each call.
 */
package app.datatab.callbacks;

import com.fenmero.meadowlark2.activity.datatab.WeightDataTabFragment;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.view.chart.TimeSeriesChartView;

import io.reactivex.functions.Function;

import java.util.Objects;

public final class WeightPointMapper implements Function {
    public final WeightDataTabFragment fragment;

    public WeightPointMapper(WeightDataTabFragment WeightDataTabFragment) {
        this.fragment = WeightDataTabFragment;
    }

    @Override
    public final Object apply(Object obj) {
        Event event = (Event) obj;
        // Throws NullPointerException at once if the mapper was built without a fragment.
        Objects.requireNonNull(fragment);
        return new TimeSeriesChartView.Point(event.getEndTime(), event.getQuantityNormalized(),
                event.getValueColor(false).get(fragment.getActivity()));
    }
}
