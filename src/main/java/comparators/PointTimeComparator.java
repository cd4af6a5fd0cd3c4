package comparators;

import com.fenmero.meadowlark2.view.chart.TimeSeriesChartView;

import java.util.Comparator;

/**
 * Orders chart points by time, oldest first, so a line through them never doubles back.
 */
public final class PointTimeComparator implements Comparator<TimeSeriesChartView.Point> {
    public static final PointTimeComparator INSTANCE = new PointTimeComparator();

    @Override
    public int compare(TimeSeriesChartView.Point first, TimeSeriesChartView.Point second) {
        return Long.compare(first.time, second.time);
    }
}
