/*
 * Rx function that turns an Event into a chart point for the blood glucose tab: x is its end time,
 * y its normalized quantity, and the color is the event's value color, taken with false and
 * resolved against the fragment's activity.
 */
package app.datatab.callbacks;

import com.fenmero.meadowlark2.activity.datatab.BloodGlucoseDataTabFragment;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.view.chart.TimeSeriesChartView;

import io.reactivex.functions.Function;

import java.util.Objects;

public final class BloodGlucosePointMapper implements Function {
    public final BloodGlucoseDataTabFragment fragment;

    public BloodGlucosePointMapper(BloodGlucoseDataTabFragment bloodGlucoseDataTabFragment) {
        this.fragment = bloodGlucoseDataTabFragment;
    }

    @Override
    public final Object apply(Object obj) {
        Event event = (Event) obj;
        Objects.requireNonNull(fragment);
        return new TimeSeriesChartView.Point(event.getEndTime(), event.getQuantityNormalized(), event.getValueColor(false).get(fragment.getActivity()));
    }
}
