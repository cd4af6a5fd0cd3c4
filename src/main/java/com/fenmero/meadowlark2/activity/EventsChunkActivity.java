/*
 * Lists the events of the types named in the launching intent whose end time falls in a given
 * range, and keeps a handle on the default Realm for that query. onCreate reads the title, start
 * time, time zone, event types and end time from the intent, shows the start date as a subtitle
 * and sets up the list, then runs queryEvents once and registers an EventsRealmChangeListener on
 * the Realm. queryEvents builds the Realm query, filters active events, and passes the result to
 * populateList, which picks an adapter based on the event types. The Realm is opened when the
 * activity object is created; onDestroy removes the listener and then closes the Realm.
 */
package com.fenmero.meadowlark2.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.adapter.ActivityChunkAdapter;
import com.fenmero.meadowlark2.adapter.Meal2ChunkAdapter;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.data.Event;

import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.util.StringHelpers;

import app.callbacks.EventFilterPredicate;
import app.callbacks.EventsRealmChangeListener;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

public class EventsChunkActivity extends MeadowlarkActivity {

    /**
     * Default for the start_time and end_time extras when they are missing, which puts that bound
     * at the epoch.
     */
    public static final int DEFAULT_VALUE = 0;

    @BindView(R.id.subtitle)
    public LarkTextView subtitle;

    @BindView(R.id.list)
    public RecyclerView list;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.floating_action_button)
    public FloatingActionButton floatingActionButton;

    // Holder variables
    public long startTime;
    /**
     * startTime and endTime are in seconds, so each is converted with TimeUnit.SECONDS.toMillis
     * before it becomes a date.
     */
    public long endTime;
    public String[] eventTypes;
    /**
     * Opened on the thread that constructs the activity, and closed only in onDestroy.
     */
    public final Realm realm = Realm.getDefaultInstance();
    /**
     * Held so onDestroy can remove the same listener instance that onCreate added.
     */
    public RealmChangeListener<Realm> realmListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_chunk);
        ButterKnife.bind(this, getWindow().getDecorView());
        setSupportActionBar(toolbar);
        final ActionBar supportActionBar = getSupportActionBar();
        if (null != supportActionBar) {
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(getIntent().getStringExtra("title"));
        }
        startTime = getIntent().getLongExtra("start_time", DEFAULT_VALUE);
        final DateTimeZone timeZone = (DateTimeZone) getIntent().getSerializableExtra("time_zone");
        // Seconds are turned into millis and printed as a medium date in the passed zone; a null
        // zone makes Joda use the default zone. For example, 86400 in UTC prints January 2, 1970.
        subtitle.setText(DateTimeFormat.mediumDate().print(new DateTime(TimeUnit.SECONDS.toMillis(startTime), timeZone)));
        eventTypes = getIntent().getStringArrayExtra("event_types");
        endTime = getIntent().getLongExtra("end_time", DEFAULT_VALUE);
        // Initialize list
        list.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(linearLayoutManager);
        // eventTypes must be non-null and have at least one entry. When the first type is "meal2"
        // the add button is hidden.
        if (eventTypes[0].equals("meal2")) {
            floatingActionButton.hide();
        }
        // The first load happens here, before the listener below is registered.
        queryEvents();
        realm.addChangeListener(realmListener = new EventsRealmChangeListener(this));
    }

    public void populateList(List<Event> eventList) {
        // Arrays.equals needs the same types in the same order as Event.ACTIVE_EVENTS. If neither
        // branch matches, the list keeps whatever adapter it had, which is none on the first call.
        if (Arrays.equals(eventTypes, Event.ACTIVE_EVENTS)) {
            final ActivityChunkAdapter adapter = new ActivityChunkAdapter(this, eventList);
            list.swapAdapter(adapter, true);
        } else if (eventTypes[0].equals("meal2")) {
            // The meal adapter gets the range's end as a LocalDate in the device's default zone.
            final Meal2ChunkAdapter adapter = new Meal2ChunkAdapter(this, eventList, new LocalDate(TimeUnit.SECONDS.toMillis(endTime)));
            list.swapAdapter(adapter, true);
        }
    }

    /**
     * The query keeps events whose type is in eventTypes, are not ignored, and whose endTime lies
     * in the half-open range [startTime, endTime), sorted by startTime. With 1000 and 2000, an
     * endTime of 1999 is included and 2000 is not.
     */
    public void queryEvents() {
        final RealmQuery<Event> eventRecordRealmQuery = StringHelpers.newRealmQuery(realm, realm, Event.class);
        eventRecordRealmQuery.in("type", eventTypes);
        eventRecordRealmQuery.equalTo("ignored", Boolean.FALSE);
        eventRecordRealmQuery.greaterThanOrEqualTo("endTime", startTime);
        eventRecordRealmQuery.lessThan("endTime", endTime);
        eventRecordRealmQuery.sort("startTime", Sort.ASCENDING);
        List<Event> eventRecords = eventRecordRealmQuery.findAll();
        if (Arrays.equals(eventTypes, Event.ACTIVE_EVENTS)) {
            // Checked before wrapping, because the RxJava observable needs a non-null source.
            Objects.requireNonNull(eventRecords, "source is null");
            // Active-event results pass through an EventFilterPredicate built with 120.0 and
            // "manual". blockingGet runs the whole chain synchronously on the calling thread and
            // returns a plain list.
            eventRecords = (List<Event>) new ObservableFromIterable<>(eventRecords).filter(new EventFilterPredicate(120.0, "manual")).toList().blockingGet();
        }
        populateList(eventRecords);
    }

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_events_chunk_screen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar's up arrow, acts as back.
        onBackPressed();
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the finish that back triggers, so the screen leaves with the slide-out
        // animation.
        overridePendingTransition(R.anim.slide_out_enter, R.anim.slide_out_exit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before the Realm is closed, and the null check covers a destroy
        // that happens before onCreate registered it.
        if (realmListener != null) {
            realm.removeChangeListener(realmListener);
        }
        realm.close();
    }
}
