package com.fenmero.meadowlark2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.adapter.Meal2ChunkAdapter;
import com.fenmero.meadowlark2.model.data.Event;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.StringHelpers;

import org.joda.time.LocalDate;

/**
 * Meals variant of the events chunk screen. One adapter is built on the first populate and then
 * reused for every later refresh.
 */
public class Meals2ChunkActivity extends EventsChunkActivity {
    public Meal2ChunkAdapter adapter;

    @Override
    public void populateList(List<Event> events) {
        // The adapter's date comes from startTime (the window's end is the next day's start), which
        // is in seconds, at first populate only. For example, 86400 becomes 86,400,000 ms. Later
        // startTime changes do not reach an existing adapter.
        if (adapter == null) {
            adapter = new Meal2ChunkAdapter(this, events,
                    new LocalDate(TimeUnit.SECONDS.toMillis(startTime)));
            list.swapAdapter(adapter, true);
        }
        // Runs on every call, including the first, so a newly built adapter also receives the
        // events.
        adapter.populateEvents(events);
        adapter.notifyDataSetChanged();
    }

    /**
     * Resolution order: the serialized "event" extra, then a lookup by "assessment_event_uuid",
     * then the oldest "dayMealsAssessment" at startTime. Returns null when all three find nothing.
     */
    public Event loadEvent() {
        Event event = null;
        if (getIntent().hasExtra("event")) {
            event = (Event) getIntent().getSerializableExtra("event");
        }
        if (event == null) {
            // Lookup the event by its uuid.
            String uuid = getIntent().getStringExtra("assessment_event_uuid");
            if (uuid != null) {
                Realm realm = this.realm;
                RealmQuery<Event> query = realm.where(Event.class);
                query.equalTo("uuid", uuid);
                Event found = query.findFirst();
                if (found != null) {
                    event = realm.copyFromRealm(found);
                }
            }
        }
        if (event == null) {
            // Still no event? Fall back to the oldest daily meals assessment for the start time.
            event = (Event) StringHelpers.newRealmQuery(this.realm, this.realm, Event.class)
                    .equalTo("startTime", startTime)
                    .equalTo("type", "dayMealsAssessment")
                    .sort("creationTime", Sort.ASCENDING)
                    .findFirst();
            if (event != null) {
                event = this.realm.copyFromRealm(event);
            }
        }
        return event;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refresh the list of events after an OK or submitted result.
        if (resultCode == RESULT_OK || resultCode == 101) {
            queryEvents();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subtitle.setVisibility(View.GONE);
        getIntent().getBooleanExtra("is_editable", true);
    }

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_meals_2_chunk_screen);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_modal, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemSave = menu.getItem(0);
        itemSave.setTitle(R.string.done);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // respond to menu item selection
            case R.id.action_done:
                // Callers get 101, not RESULT_OK, when Done is tapped.
                setResult(101, new Intent());
                finish();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Any other item also navigates back but reports the selection as unhandled.
        onBackPressed();
        return false;
    }
}
