/*
 * Rebuilds the activity tab when an Rx stream delivers a list. Two synchronous Realm queries fetch
 * active, non-ignored events: those over the seven days before today, folded by time of day into
 * one-minute slots, and those ending today, summed in time order. The resulting point lists become
 * a dashed and a solid curve that share today's midnight as origin. A new adapter holding both
 * curves and the delivered list then replaces the RecyclerView's current one.
 */
package app.datatab.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import app.util.StringHelpers;

import com.fenmero.meadowlark2.activity.datatab.ActivityDataTabFragment;
import com.fenmero.meadowlark2.adapter.ActivityDataTabAdapter;
import com.fenmero.meadowlark2.model.LarkStyle;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.view.chart.CumulativeLineChartView;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public final class ActivityDataTabUpdater implements Consumer {
    public final ActivityDataTabFragment fragment;

    public ActivityDataTabUpdater(ActivityDataTabFragment activityDataTabFragment) {
        this.fragment = activityDataTabFragment;
    }

    @Override
    public final void accept(Object obj) {
        Objects.requireNonNull(fragment);
        List responseList = (List) obj;
        DateTime now = new DateTime();
        DateTime shiftedTime = now.minusDays(7);
        // withZone keeps the same instant but moves it into the zone ActivityUtils reports for
        // that moment, so the start of day taken below is that zone's midnight seven days back.
        DateTime endTimeBound = shiftedTime.withZone(ActivityUtils.getTimeZoneAt(TimeUnit.MILLISECONDS.toSeconds(shiftedTime.getMillis())));
        Realm realm = fragment.realm;
        RealmQuery query = StringHelpers.newRealmQuery(realm, realm, Event.class);
        query.in("type", Event.ACTIVE_EVENTS);
        query.equalTo("ignored", Boolean.FALSE);
        // With the next bound this keeps events that end on or after midnight seven days ago and
        // start before today's midnight, so anything starting today is left to the second query.
        query.greaterThanOrEqualTo("endTime", TimeUnit.MILLISECONDS.toSeconds(endTimeBound.millisOfDay().withMinimumValue().getMillis()));
        query.lessThan("startTime", TimeUnit.MILLISECONDS.toSeconds(now.millisOfDay().withMinimumValue().getMillis()));
        RealmResults results = query.findAll();
        // Today's midnight and last millisecond, truncated to seconds; on an ordinary day the
        // range is 86399 seconds, giving 86399 / 60 + 1 = 1440 one-minute slots.
        int startTimeSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(now.millisOfDay().withMinimumValue().getMillis());
        int endTimeSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(now.millisOfDay().withMaximumValue().getMillis());
        int rangeSeconds = endTimeSeconds - startTimeSeconds;
        int rangeDataPoints = (rangeSeconds / 60) + 1;
        double[] distributionTotalsArray = new double[rangeDataPoints];
        List<Interval> mergedIntervalList = ActivityUtils.mergeIntervals((List) new ObservableFromIterable<Event>(results).map(Event::getInterval).toList().blockingGet());
        Iterator it = mergedIntervalList.iterator();
        while (it.hasNext()) {
            Interval interval = (Interval) it.next();
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            Objects.requireNonNull(interval);
            // Start and end are read as seconds into their own day, so intervals from every past
            // day fold onto one 24-hour axis; an interval ending on a later day gets an end
            // smaller than its start, so remainingDuration starts negative.
            int i = (int) timeUnit.toSeconds(new DateTime(interval.getStartMillis(), interval.getChronology()).getMillisOfDay());
            int remainingDuration = ((int) timeUnit.toSeconds(new DateTime(interval.getEndMillis(), interval.getChronology()).getMillisOfDay())) - i;
            // curr is the minute slot of the start: a start at 08:30:45 gives i = 30645, slot 510,
            // and 60 - 45 = 15 seconds left in that minute for the first slot.
            int curr = i / 60;
            if (curr < rangeDataPoints) {
                int d = GeneralUtils.clamp(0, 60 - (i % 60), remainingDuration);
                // Slots are added to, so intervals sharing a minute accumulate their seconds.
                distributionTotalsArray[curr] += (double) d;
                remainingDuration -= d;
                // Following slots take further chunks from GeneralUtils.clamp with bounds 0 and 60
                // until remainingDuration reaches zero.
                for (int curr2 = curr + 1; remainingDuration > 0; curr2++) {
                    int d2 = GeneralUtils.clamp(0, 60, remainingDuration);
                    distributionTotalsArray[curr2] += (double) d2;
                    remainingDuration -= d2;
                }
            }
        }
        // Dashed curve: running total of the per-minute distribution over the day's range
        ArrayList<CumulativeLineChartView.Point> arrayList = new ArrayList<>();
        int cumulativeTotal = 0;
        arrayList.add(new CumulativeLineChartView.Point(startTimeSeconds, 0));
        for (int i2 = 0; i2 < rangeDataPoints; i2++) {
            // x spreads slot i2 evenly over the day and y is the unscaled running total through
            // that slot, integer-divided by 6; with 1440 slots and 86399 seconds, slot 720 sits at
            // round(0.5 * 86399) = 43200 seconds after midnight.
            arrayList.add(new CumulativeLineChartView.Point((int) (Math.round(((((double) i2) * 1.0d) / ((double) rangeDataPoints)) * ((double) rangeSeconds)) + ((long) startTimeSeconds)), (int) (((double) cumulativeTotal) + distributionTotalsArray[i2]) / 6));
            cumulativeTotal = (int) (((double) cumulativeTotal) + distributionTotalsArray[i2]);
        }
        ArrayList<CumulativeLineChartView.Curve> arrayList2 = new ArrayList<>();
        arrayList2.add(new CumulativeLineChartView.Curve(arrayList, LarkStyle.DASHED, null, fragment.black));
        Realm realm2 = fragment.realm;
        RealmQuery dailyQuery = StringHelpers.newRealmQuery(realm2, realm2, Event.class);
        dailyQuery.in("type", Event.ACTIVE_EVENTS);
        dailyQuery.equalTo("ignored", Boolean.FALSE);
        // Events ending after today's midnight and no later than its last second, ascending by end
        // time, so the solid curve's points come in time order.
        dailyQuery.greaterThan("endTime", startTimeSeconds);
        dailyQuery.lessThanOrEqualTo("endTime", endTimeSeconds);
        dailyQuery.sort("endTime", Sort.ASCENDING);
        RealmResults<Event> dailyResults = dailyQuery.findAll();
        List<Interval> dailyIntervalList = ActivityUtils.mergeIntervals((List) new ObservableFromIterable<>(dailyResults).map(Event::getInterval).toList().blockingGet());
        // Solid curve: running total of the day's event durations
        ArrayList<CumulativeLineChartView.Point> arrayList3 = new ArrayList<>();
        arrayList3.add(new CumulativeLineChartView.Point(startTimeSeconds, 0));
        int cumulativeTotal2 = 0;
        for (Interval interval2 : dailyIntervalList) {
            TimeUnit timeUnit2 = TimeUnit.MILLISECONDS;
            long intervalStartSeconds = timeUnit2.toSeconds(interval2.getStartMillis());
            long intervalEndSeconds = timeUnit2.toSeconds(interval2.getEndMillis());
            // Each interval adds a flat step at its start and a rise at its end that counts only
            // the part after midnight: an interval from 23:00 the day before to 01:00 today adds
            // 3600 seconds, not 7200.
            arrayList3.add(new CumulativeLineChartView.Point((int) intervalStartSeconds, cumulativeTotal2));
            cumulativeTotal2 = (int) (intervalEndSeconds - Math.max(startTimeSeconds, intervalStartSeconds) + cumulativeTotal2);
            arrayList3.add(new CumulativeLineChartView.Point((int) intervalEndSeconds, cumulativeTotal2));
        }
        // A last point at the current time carries the total forward, so the curve stops at now
        // rather than at the day's end.
        arrayList3.add(new CumulativeLineChartView.Point((int) TimeUnit.MILLISECONDS.toSeconds(now.getMillis()), cumulativeTotal2));
        arrayList2.add(new CumulativeLineChartView.Curve(arrayList3, LarkStyle.SOLID, null, fragment.primary));
        RecyclerView recyclerView = fragment.list;
        ActivityDataTabAdapter adapter = new ActivityDataTabAdapter(fragment.getActivity(), startTimeSeconds, endTimeSeconds, arrayList2, responseList);
        // swapAdapter unfreezes the layout before it swaps the adapter in.
        recyclerView.swapAdapter(adapter, true);
    }
}
