/*
 * Turns a bucketed fitness read response into per-minute chart data for one day. It first collects
 * bars of charted activity types. It then finds the parts of the range not covered by stored
 * active Event records and keeps only the bar portions inside those parts. Those seconds are
 * spread over 1440 one-minute slots per charted type, and one ChartInfo per type is returned, each
 * tagged with date.
 */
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.ReadableInterval;

public final class ChartDataBuilder implements Function {

    /**
     * Range start; it bounds the Realm query and the first gap, and every minute slot is counted
     * from it.
     */
    public final long startTime;
    public final long endTime;
    /**
     * Only attached to each returned ChartInfo; it plays no part in the calculation.
     */
    public final LocalDate date;

    public ChartDataBuilder(long startTime, long endTime, LocalDate date) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.date = date;
    }

    @Override
    public final Object apply(Object value) {
        // startTime and endTime are epoch seconds, as the SECONDS conversions below show.
        DataReadResponse readResponse = (DataReadResponse) value;

        List<Pair<String, ReadableInterval>> barActivityIntervals = new ArrayList();
        for (Bucket bucket : readResponse.getBuckets()) {
            String barType = bucket.getActivity();
            // Sleep buckets are charted as still before the name is normalized.
            if (barType.startsWith("sleep")) {

                barType = "still";
            }
            String mapBarType = ActivityUtils.normalizeActivityName(barType);
            // Buckets whose normalized type is not in CHARTED_EVENTS_LIST are dropped; bucket
            // times are read in milliseconds and kept in UTC.
            if (Event.CHARTED_EVENTS_LIST.contains(mapBarType)) {
                barActivityIntervals.add(Pair.create(mapBarType, new org.joda.time.Interval(bucket.getStartTime(TimeUnit.MILLISECONDS), bucket.getEndTime(TimeUnit.MILLISECONDS), DateTimeZone.UTC)));
            }
        }

        // Realm is closed only after the events have been copied into Joda intervals, so nothing
        // below reads the results.
        Realm realm = Realm.getDefaultInstance();
        RealmQuery query = realm.where(Event.class);
        query.in("type", Event.ACTIVE_EVENTS);
        query.equalTo("ignored", Boolean.FALSE);
        // These two bounds select events that overlap the range, including ones that only touch an
        // edge, in ascending start order.
        query.greaterThanOrEqualTo("endTime", startTime);
        query.lessThanOrEqualTo("startTime", endTime);
        query.sort("startTime", Sort.ASCENDING);
        RealmResults results = query.findAll();
        List<org.joda.time.Interval> activeIntervals = new ArrayList();
        Iterator iterator = results.iterator();
        while (iterator.hasNext()) {
            Event event = (Event) iterator.next();
            activeIntervals.add(new org.joda.time.Interval(TimeUnit.SECONDS.toMillis(event.getStartTime()),
                    TimeUnit.SECONDS.toMillis(event.getEndTime()), DateTimeZone.UTC));
        }
        // highRes has items added at both ends below, so the list returned here must accept
        // additions.
        List<org.joda.time.Interval> highRes = ActivityUtils.mergeIntervals(activeIntervals);
        realm.close();

        long rangeStartOfDay = TimeUnit.SECONDS.toMillis(startTime);
        long rangeEndOfDay = TimeUnit.SECONDS.toMillis(endTime);
        // Zero-length markers at the range start and end let the scan report uncovered time before
        // the first and after the last event; with one event from 10:00 to 11:00 the gaps are
        // start to 10:00 and 11:00 to end.
        highRes.add(0, new org.joda.time.Interval(rangeStartOfDay, rangeStartOfDay, DateTimeZone.UTC));
        highRes.add(new org.joda.time.Interval(rangeEndOfDay, rangeEndOfDay, DateTimeZone.UTC));
        List<org.joda.time.Interval> noDataTime = new ArrayList();
        org.joda.time.Interval prevInterval = null;

        // gaps between consecutive intervals
        org.joda.time.Interval interval;
        // Each interval is compared with the one before it, which the update clause stores in
        // prevInterval, so the first pass only records the start marker.
        for (int index = 0; index < highRes.size(); prevInterval = interval) {
            interval = highRes.get(index);
            if (prevInterval != null) {
                DateTimeUtils.MillisProvider millisProvider = DateTimeUtils.SYSTEM_MILLIS_PROVIDER;
                long prevStart = prevInterval.getStartMillis();
                long prevEnd = prevInterval.getEndMillis();
                long currentStart = interval.getStartMillis();
                long currentEnd = interval.getEndMillis();
                org.joda.time.Interval gap;
                // A gap exists only when one interval ends strictly before the other starts;
                // touching or overlapping intervals give none. With no matching events, the two
                // markers alone yield one gap spanning the whole range.
                if (currentStart > prevEnd) {
                    gap = new org.joda.time.Interval(prevEnd, currentStart, interval.getChronology());
                } else if (prevStart > currentEnd) {
                    gap = new org.joda.time.Interval(currentEnd, prevStart, interval.getChronology());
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
                DateTimeUtils.MillisProvider millisProvider = DateTimeUtils.SYSTEM_MILLIS_PROVIDER;
                // A missing bar interval is replaced by an empty interval at the current time.
                if (barInterval == null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    barInterval = new org.joda.time.Interval(currentTimeMillis, currentTimeMillis);
                }
                long noDataStart = noDataInterval.getStartMillis();
                long noDataEnd = noDataInterval.getEndMillis();
                long barStart = barInterval.getStartMillis();
                org.joda.time.Interval overlap;
                // Only a strict overlap counts, so a bar that merely touches a gap adds nothing;
                // otherwise the piece runs from the later start to the earlier end. For example,
                // bar 08:00–09:00 against gap 08:30–10:00 gives 08:30–09:00, and one bar may yield
                // a piece for each gap it crosses.
                if (!(noDataStart < barInterval.getEndMillis() && barStart < noDataEnd)) {
                    overlap = null;
                } else {
                    long max = Math.max(noDataInterval.getStartMillis(), barInterval.getStartMillis());
                    long min = Math.min(noDataInterval.getEndMillis(), barInterval.getEndMillis());
                    overlap = new org.joda.time.Interval(max, min, noDataInterval.getChronology());
                }
                if (overlap != null) {
                    dataWithNoCoverage.add(Pair.create(barIntervalPair.first, overlap));
                }
            }
        }

        // Every charted type gets 1440 zeroed slots, one per minute, so types with no uncovered
        // data still appear in the output as all zeros.
        Map<String, Integer[]> perMinuteCounts = new ArrayMap<>();
        for (String activityType : Event.CHARTED_EVENTS_LIST) {
            Integer[] minutes = new Integer[1440];
            Arrays.fill(minutes, 0);
            perMinuteCounts.put(activityType, minutes);
        }

        for (Object o : dataWithNoCoverage) {
            Pair<String, org.joda.time.Interval> entry = (Pair) o;

            Integer[] array = perMinuteCounts.get(entry.first);
            if (array != null) {
                // Offsets are seconds from startTime, capped at 86400. Example: a piece from
                // startTime+130 s to startTime+250 s gives startSecondsInDay 130, remainingTime 120,
                // minuteIndex 2.
                long startSecondsInDay = Math.max(0L, (int) TimeUnit.MILLISECONDS.toSeconds(entry.second.getStartMillis()) - startTime);
                // The end is capped at 86400 seconds after startTime, so a piece running past one
                // day is cut off there.
                int remainingTime = (int) (Math.min(86400L, (int) TimeUnit.MILLISECONDS.toSeconds(entry.second.getEndMillis()) - startTime) - startSecondsInDay);
                int minuteIndex = (int) (startSecondsInDay / 60L);

                // The first slot receives the seconds up to the next minute boundary, or the whole
                // piece if it is shorter; with startSecondsInDay 130 and remainingTime 120 this is
                // min(50, 120) = 50, leaving 70. A negative remainingTime gives 0.
                int startOffset = (int) Math.min(60L - startSecondsInDay % 60L, Math.max(0L, remainingTime));
                // fill first minute
                array[minuteIndex] = startOffset;

                int secondsLeft = remainingTime - startOffset;
                // Each later step writes GeneralUtils.clamp(0, 60, secondsLeft) into the next slot
                // and subtracts it. Slots are assigned rather than added, so a later piece
                // covering the same minute replaces the earlier value.
                while (secondsLeft > 0) {
                    int toAdd = GeneralUtils.clamp(0, 60, secondsLeft);

                    array[++minuteIndex] = toAdd;
                    secondsLeft -= toAdd;
                }
            }
        }


        List<ChartInfo> chartInfos = new ArrayList();
        // Output order follows the ArrayMap's iteration order, not the order of
        // CHARTED_EVENTS_LIST.
        for (Object o : perMinuteCounts.entrySet()) {
            Map.Entry<String, Integer[]> entry2 = (Map.Entry) o;
            ChartInfo info = new ChartInfo(entry2.getKey(), date, Arrays.asList(entry2.getValue()));
            chartInfos.add(info);
        }

        return chartInfos;
    }
}
