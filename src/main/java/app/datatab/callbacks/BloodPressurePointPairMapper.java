/*
 * Rx function that turns an Event into a chart point pair for the blood pressure tab: systolic and
 * diastolic values share the event's end time as x and are colored by the event's value color
 * resolved against the fragment's activity.
 */
package app.datatab.callbacks;

import com.fenmero.meadowlark2.activity.datatab.BloodPressureDataTabFragment;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.view.chart.TimeSeriesChartView;

import io.reactivex.functions.Function;

import java.util.Objects;

public final class BloodPressurePointPairMapper implements Function {
    public final BloodPressureDataTabFragment fragment;

    public BloodPressurePointPairMapper(BloodPressureDataTabFragment bloodPressureDataTabFragment) {
        this.fragment = bloodPressureDataTabFragment;
    }

    @Override
    public final Object apply(Object obj) {
        Event event = (Event) obj;
        Objects.requireNonNull(fragment);
        return new TimeSeriesChartView.PointPair(event.getEndTime(), event.getSystolicBloodPressure(), event.getDiastolicBloodPressure(), event.getValueColor(false).get(fragment.getActivity()));
    }
}
