/*
 * Shows the glucose events passed in the intent and returns the user's decisions to the caller as
 * JSON. The activity's events list is handed to GlucoseEventAdapter, and each changeSubject
 * emission invalidates the options menu. That re-runs onPrepareOptionsMenu, which enables saving
 * only when no event matches EventFilterPredicate2. Saving writes the UUIDs of ignored events
 * under "toDelete" and the mapped other events under "toConfirm". It returns them in the
 * "server_input" extra with result code 101.
 */
package com.fenmero.meadowlark2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.adapter.GlucoseEventAdapter;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.server.ServerInterface;

import app.callbacks.ErrorLogConsumer;
import app.callbacks.EventFilterPredicate2;
import app.callbacks.EventToMapFunction;
import app.callbacks.InvalidateMenuConsumer;
import app.callbacks.NonIgnoredEventPredicate;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCountSingle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class GlucoseEventsEditingActivity extends MeadowlarkActivity {
    public static final int initialPosition = 0;
    public GlucoseEventAdapter adapter;
    @BindView(R.id.list)
    public RecyclerView list;
    /**
     * Read from the serializable "data_list" extra; the adapter, the save handler and menu
     * preparation all work on this same list.
     */
    public List<Event> events;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @Override
    public CharSequence onCreateDescription() {
        // Gives the analytics screen name string as this activity's description.
        return getString(R.string.analytics_glucose_events_editing_screen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_editing);
        ButterKnife.bind(this, getWindow().getDecorView());
        setSupportActionBar(this.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_dark);
            // The toolbar title comes from the caller's "title" extra.
            actionBar.setTitle(getIntent().getStringExtra("title"));
        }
        this.list.setHasFixedSize(true);
        this.list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.list.addItemDecoration(new DividerItemDecoration(this.list.getContext(), DividerItemDecoration.VERTICAL));
        this.events = (List) getIntent().getSerializableExtra("data_list");
        GlucoseEventAdapter glucoseEventAdapter = new GlucoseEventAdapter(this, this.events);
        this.adapter = glucoseEventAdapter;
        this.list.swapAdapter(glucoseEventAdapter, true);
        // Each change emission invalidates the menu so that the enabled state of the save item is
        // worked out again; errors are only logged and completion does nothing.
        this.adapter.changeSubject.subscribe(new InvalidateMenuConsumer(this), ErrorLogConsumer.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_event_editor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The save item is matched by its raw id value; every other item closes the screen without
        // setting a result.
        if (itemId == 2131296325) {
            Object[] objArr = new Object[0];
            Timber.d("save", objArr);
            // Ignored events are sent for deletion by UUID, and all the others go to confirmation
            // after EventToMapFunction maps them.
            List<String> toDelete = (List) Observable.fromIterable(this.events).filter(Event::getIgnored).map(Event::getUuid).toList().blockingGet();
            List<String> toConfirm = (List) Observable.fromIterable(this.events).filter(NonIgnoredEventPredicate.instance).map(EventToMapFunction.INSTANCE).toList().blockingGet();
            Map<String, List<String>> eventDataWithRequest = new HashMap<>();
            eventDataWithRequest.put("toDelete", toDelete);
            eventDataWithRequest.put("toConfirm", toConfirm);
            // If serialization throws, input stays null and a null "server_input" is still
            // returned.
            String input = null;
            try {
                input = ServerInterface.getObjectMapper().writeValueAsString(eventDataWithRequest);
            } catch (JsonProcessingException e) {
                Timber.d(e);
            }
            setResult(101, new Intent().putExtra("server_input", input));
            onBackPressed();
        } else if (itemId != 16908332) {
            onBackPressed();
        } else {
            onBackPressed();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The save item is expected to be the first entry of menu_event_editor. Example: with two
        // events matching EventFilterPredicate2 the count is 2, so saving is disabled; it turns on
        // only when the count reaches 0.
        MenuItem saveItem = menu.getItem(0);
        Observable flow = Observable.fromIterable(this.events).filter(EventFilterPredicate2.INSTANCE);
        saveItem.setEnabled(((Long) new ObservableCountSingle<>(flow).blockingGet()).longValue() == 0L);
        return super.onPrepareOptionsMenu(menu);
    }
}
