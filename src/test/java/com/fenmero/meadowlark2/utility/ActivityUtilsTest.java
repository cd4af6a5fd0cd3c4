/*
 * Tests ActivityUtils against the app's local database: how stored events are split into day
 * chunks, each in the time zone in effect at its start; how changed spans are sorted and merged;
 * and how a sync response clears only the pending event changes that were read for that sync.
 */
package com.fenmero.meadowlark2.utility;

import static org.junit.Assert.assertEquals;

import com.fenmero.meadowlark2.model.DataSyncResponse;
import com.fenmero.meadowlark2.model.EventsChunk;
import com.fenmero.meadowlark2.model.ProcessEventInfo;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.data.LarkTimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.Instant;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import callbacks.LogoutAction;

/** The day chunks that the data tabs and day lists show, and the spans of changed events that a sync sends. */
@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {
    private static final DateTimeZone HONOLULU = DateTimeZone.forID("Pacific/Honolulu");
    private static final DateTimeZone TOKYO = DateTimeZone.forID("Asia/Tokyo");

    /**
     * Runs the same transaction that signing out runs, so the next test starts without this test's
     * events and time zones.
     */
    @After
    public void clearStore() {
        ActivityUtils.executeTransaction(LogoutAction.INSTANCE);
    }

    @Test
    public void eachDayRunsInTheTimeZoneInEffectAtItsStartToItsLastSecond() {
        LocalDate today = LocalDate.now();
        LocalDate inHonolulu = today.minusDays(20);
        LocalDate inTokyo = today.minusDays(3);
        // late on a Honolulu day (the next day in UTC), and early on a Tokyo day (the day before in UTC)
        long lateInHonolulu = seconds(inHonolulu, new LocalTime(23, 30), HONOLULU);
        long earlyInTokyo = seconds(inTokyo, new LocalTime(0, 30), TOKYO);
        // Clearing the store first leaves only these two zones: Honolulu from one second after the
        // epoch, and Tokyo from Tokyo midnight ten days ago. So the day 20 days ago falls in
        // Honolulu and the day 3 days ago falls in Tokyo.
        ActivityUtils.executeTransaction(realm -> {
            LogoutAction.INSTANCE.execute(realm);
            realm.insert(new LarkTimeZone(new Instant(1000), HONOLULU));
            realm.insert(new LarkTimeZone(new Instant(TimeUnit.SECONDS.toMillis(seconds(today.minusDays(10), LocalTime.MIDNIGHT, TOKYO))), TOKYO));
            realm.insert(new Event("walking", "lark", "manual", lateInHonolulu - 600, lateInHonolulu));
            realm.insert(new Event("walking", "lark", "manual", earlyInTokyo - 600, earlyInTokyo));
        });

        List<EventsChunk> chunks = ActivityUtils.getEventsChunks();
        // The 31 chunks end at today, so chunk i is today minus (30 − i) days: chunk 10 is 20 days
        // ago and chunk 27 is 3 days ago.
        assertEquals(31, chunks.size());
        assertEquals(today, chunks.get(30).getDate());
        assertDay(chunks.get(10), inHonolulu, HONOLULU, lateInHonolulu);
        // 23:30 in Honolulu is 09:30 UTC on the next day, and 00:30 in Tokyo is 15:30 UTC on the
        // day before, so these empty neighbours show that each event is placed by its zone's local
        // day.
        assertEquals(0, chunks.get(11).getEvents().size());
        assertDay(chunks.get(27), inTokyo, TOKYO, earlyInTokyo);
        assertEquals(0, chunks.get(26).getEvents().size());
    }

    @Test
    public void changedSpansAreSortedAndJoinedWhereTheyOverlapOrTouch() {
        // Sorted by start, [0,5) and [5,8) touch and join into [0,8). [10,20) holds [12,14) and
        // overlaps [18,30), giving [10,30). The gap from 8 to 10 keeps the two results apart.
        List<Interval> merged = ActivityUtils.mergeIntervals(Arrays.asList(
                new Interval(10, 20), new Interval(0, 5), new Interval(5, 8), new Interval(18, 30), new Interval(12, 14)));
        assertEquals(Arrays.asList(new Interval(0, 8), new Interval(10, 30)), merged);
    }

    @Test
    public void aSyncResponseMarksDoneOnlyTheEventChangesThatTheSyncSent() {
        UserUtils.addProcessedEvent(new ProcessEventInfo(new Event("walking", "lark", "manual", 1000, 1600), "insert", null));
        // The walking change is read for the sync here, and the running change is added after it,
        // so the response must leave the running change pending.
        ActivityUtils.getEventsToSync(RuntimeEnvironment.getApplication()).blockingGet();
        // an event changed while the sync is in flight
        UserUtils.addProcessedEvent(new ProcessEventInfo(new Event("running", "lark", "manual", 2000, 2600), "insert", null));
        ActivityUtils.handleSyncResponse(new DataSyncResponse(), RuntimeEnvironment.getApplication());
        Set<ProcessEventInfo> unsent = UserUtils.getProcessedEvents();
        assertEquals(1, unsent.size());
        assertEquals(2000, unsent.iterator().next().event.getStartTime());
    }

    private static void assertDay(EventsChunk chunk, LocalDate day, DateTimeZone zone, long eventEnd) {
        assertEquals(day, chunk.getDate());
        assertEquals(zone, chunk.getTimeZone());
        // A chunk runs from local midnight of its day, in seconds, to one second before the next
        // local midnight.
        assertEquals(seconds(day, LocalTime.MIDNIGHT, zone), chunk.getStartTime());
        assertEquals(seconds(day.plusDays(1), LocalTime.MIDNIGHT, zone) - 1, chunk.getEndTime());
        assertEquals(1, chunk.getEvents().size());
        assertEquals(eventEnd, chunk.getEvents().get(0).getEndTime());
    }

    private static long seconds(LocalDate day, LocalTime time, DateTimeZone zone) {
        // Epoch seconds of the local date and time in the zone; toSeconds drops any millisecond
        // part.
        return TimeUnit.MILLISECONDS.toSeconds(day.toDateTime(time, zone).getMillis());
    }
}
