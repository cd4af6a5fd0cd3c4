package app.rx;

import android.util.ArrayMap;
import android.util.Pair;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.fenmero.meadowlark2.model.ChartInfo;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import io.reactivex.functions.Function;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.internal.OsResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.ReadableInterval;

/**
 * Builds per-minute charts for one day: activity bars from the fitness response are clipped to
 * times not covered by stored active events, and the clipped seconds go into 1440 one-minute slots
 * per charted type.
 */
public final class ChartDataBuilder implements Function {

    public final long startTime;
    public final long endTime;
    public final LocalDate date;

    public ChartDataBuilder(long startTime, long endTime, LocalDate date) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.date = date;
    }

    @Override
    public final Object apply(Object value) {
        // start and end are epoch seconds, as the SECONDS conversions below show.
        long start = this.startTime;
        long end = this.endTime;
        LocalDate day = this.date;
        DataReadResponse readResponse = (DataReadResponse) value;

        List<Pair<String, ReadableInterval>> barActivityIntervals = new ArrayList();
        for (Bucket bucket : readResponse.a()) {
            String barType = bucket.p();
            // Sleep buckets are charted as still time.
            if (barType.startsWith("sleep")) {

                barType = "still";
            }
            String mapBarType = ActivityUtils.mapBucketType(barType);
            if (Event.CHARTED_EVENTS_LIST.contains(mapBarType)) {
                barActivityIntervals.add(Pair.create(mapBarType, new org.joda.time.Interval(bucket.I(TimeUnit.MILLISECONDS), bucket.A(TimeUnit.MILLISECONDS), DateTimeZone.b)));
            }
        }

        Realm realm = Realm.s();
        realm.a();
        RealmQuery query = new RealmQuery<>(realm, Event.class);
        query.k("type", Event.ACTIVE_EVENTS);
        query.c("ignored", Boolean.FALSE);
        query.j("endTime", start);
        query.n("startTime", end);
        query.b.a();
        query.q("startTime", Sort.ASCENDING);
        RealmResults results = query.g();
        List<org.joda.time.Interval> activeIntervals = new ArrayList();
        OsResults.Iterator iterator = results.new RealmCollectionIterator();
        while (iterator.hasNext()) {
            Event event = (Event) iterator.next();
            activeIntervals.add(new org.joda.time.Interval(TimeUnit.SECONDS.toMillis(event.getStartTime()),
                    TimeUnit.SECONDS.toMillis(event.getEndTime()), DateTimeZone.b));
        }
        List<org.joda.time.Interval> highRes = ActivityUtils.mergeIntervals(activeIntervals);
        // Closed once events are copied into plain intervals, so nothing after this touches Realm
        // objects.
        realm.close();

        long rangeStartOfDay = TimeUnit.SECONDS.toMillis(start);
        long rangeEndOfDay = TimeUnit.SECONDS.toMillis(end);
        // Zero-length markers at the range start and end let the gap pass also reach the edges of
        // the range.
        highRes.add(new org.joda.time.Interval(rangeStartOfDay, rangeStartOfDay, DateTimeZone.b));
        highRes.add(new org.joda.time.Interval(rangeEndOfDay, rangeEndOfDay, DateTimeZone.b));
        List<org.joda.time.Interval> noDataTime = new ArrayList();
        org.joda.time.Interval prevInterval = null;

        // gaps between consecutive intervals
        org.joda.time.Interval interval;
        // Each consecutive pair yields the gap between them in whichever order they lie;
        // overlapping pairs yield none.
        for (int index = 0; index < highRes.size(); prevInterval = interval) {
            interval = highRes.get(index);
            if (prevInterval != null) {
                DateTimeUtils.MillisProvider millisProvider = DateTimeUtils.a;
                long prevStart = prevInterval.a();
                long prevEnd = prevInterval.b();
                long currentStart = interval.b;
                long currentEnd = interval.c;
                org.joda.time.Interval gap;
                // Comparisons are strict, so touching intervals produce no gap.
                if (currentStart > prevEnd) {
                    gap = new org.joda.time.Interval(prevEnd, currentStart, interval.a);
                } else if (prevStart > currentEnd) {
                    gap = new org.joda.time.Interval(currentEnd, prevStart, interval.a);
                } else {
                    gap = null;
                }
                if (gap != null) {
                    noDataTime.add(gap);
                }
            }

            ++index;
        }

        // parts of each bar that fall inside a gap
        List<Pair<String, org.joda.time.Interval>> dataWithNoCoverage = new ArrayList();
        for (Object o : barActivityIntervals) {
            Pair<String, ReadableInterval> barIntervalPair = (Pair) o;
            for (Object o1 : noDataTime) {
                org.joda.time.Interval noDataInterval = (org.joda.time.Interval) o1;
                ReadableInterval barInterval = barIntervalPair.second;
                DateTimeUtils.MillisProvider millisProvider = DateTimeUtils.a;
                // A null bar becomes an empty interval at the current time, which can add at most
                // a zero-length overlap.
                if (barInterval == null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    barInterval = new org.joda.time.Interval(currentTimeMillis, currentTimeMillis);
                }
                long noDataStart = noDataInterval.b;
                long noDataEnd = noDataInterval.c;
                long barStart = barInterval.a();
                org.joda.time.Interval overlap;
                // Strict comparisons: a bar that only touches a gap edge contributes nothing.
                if (!(noDataStart < barInterval.b() && barStart < noDataEnd)) {
                    overlap = null;
                } else {
                    long max = Math.max(noDataInterval.b, barInterval.a());
                    long min = Math.min(noDataInterval.c, barInterval.b());
                    overlap = new org.joda.time.Interval(max, min, noDataInterval.a);
                }
                if (overlap != null) {
                    dataWithNoCoverage.add(Pair.create(barIntervalPair.first, overlap));
                }
            }
        }

        Map<String, Integer[]> perMinuteCounts = new ArrayMap<>();
        for (String activityType : Event.CHARTED_EVENTS_LIST) {
            // 1440 slots = 24 * 60 minutes; each slot holds seconds within that minute, 0 to 60.
            Integer[] minutes = new Integer[1440];
            Arrays.fill(minutes, 0);
            perMinuteCounts.put(activityType, minutes);
        }

        for (Object o : dataWithNoCoverage) {
            Pair<String, org.joda.time.Interval> entry = (Pair) o;

            Integer[] array = perMinuteCounts.get(entry.first);
            if (array != null) {
                // Offsets are seconds from start, capped at 86400. Example: a piece from start+130
                // s to start+250 s gives startSecondsInDay 130, remainingTime 120, minuteIndex 2.
                long startSecondsInDay = Math.max(0L, (int) TimeUnit.MILLISECONDS.toSeconds(entry.second.b) - start);
                int remainingTime = (int) (Math.min(86400L, (int) TimeUnit.MILLISECONDS.toSeconds(entry.second.c) - start) - startSecondsInDay);
                int minuteIndex = (int) (startSecondsInDay / 60L);

                // First slot takes only the seconds left in its minute: 60 - 130 % 60 = 50, capped
                // by remainingTime; the other 70 s fill slot 3 with 60 and slot 4 with 10.
                int startOffset = (int) Math.min(60L - startSecondsInDay % 60L, Math.max(0L, remainingTime));
                // fill first minute
                array[minuteIndex] = startOffset;

                int secondsLeft = remainingTime - startOffset;
                while (secondsLeft > 0) {
                    int toAdd = GeneralUtils.clamp(0, 60, secondsLeft);

                    // Slots are assigned, not added, so overlapping pieces of one type overwrite
                    // each other's counts.
                    array[++minuteIndex] = toAdd;
                    secondsLeft -= toAdd;
                }
            }
        }


        List<ChartInfo> chartInfos = new ArrayList();
        for (Object o : perMinuteCounts.entrySet()) {
            Map.Entry<String, Integer[]> entry2 = (Map.Entry) o;
            // Output order follows ArrayMap iteration and need not match CHARTED_EVENTS_LIST
            // order.
            ChartInfo info = new ChartInfo(entry2.getKey(), day, Arrays.asList(entry2.getValue()));
            chartInfos.add(info);
        }

        return chartInfos;
    }
}
