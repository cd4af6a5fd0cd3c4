/*
 * Shows a selectable list of the events passed in the "data_list" extra. The
 * SelectableEventAdapter's selectionSubject feeds each selection change to a
 * DeleteButtonTextConsumer, and errors go to ErrorLogConsumer. A default Realm is opened with the
 * activity and closed in onDestroy.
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

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.adapter.SelectableEventAdapter;
import com.fenmero.meadowlark2.larkBasics.LarkButton;
import com.fenmero.meadowlark2.model.Input;

import io.reactivex.internal.functions.Functions;
import io.realm.Realm;

import java.util.List;

import app.callbacks.DeleteButtonTextConsumer;
import app.callbacks.ErrorLogConsumer;

public class EventsDeletionActivity extends MeadowlarkActivity {

    public static final int DEFAULT_VALUE = 0;

    @BindView(R.id.list)
    public RecyclerView list;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.delete_button)
    public LarkButton deleteButton;

    /**
     * Opened when the activity object is created, on that thread, and closed in onDestroy.
     */
    public final Realm realm = Realm.getDefaultInstance();
    public List<Input.DeleteEvents.EventData> selectedEvents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_deletion);
        ButterKnife.bind(this, getWindow().getDecorView());
        setSupportActionBar(toolbar);
        final ActionBar supportActionBar = getSupportActionBar();
        if (null != supportActionBar) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_close_dark);
            supportActionBar.setTitle(getIntent().getStringExtra("title"));
        }
        // Initialize list
        list.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(linearLayoutManager);
        // This is an unchecked cast of the serialized extra, and a missing extra gives null here.
        selectedEvents = (List<Input.DeleteEvents.EventData>) getIntent().getSerializableExtra("data_list");
        final SelectableEventAdapter adapter = new SelectableEventAdapter(this, selectedEvents);
        list.swapAdapter(adapter, true);
        // The four arguments are onNext, onError, an empty onComplete and an empty onSubscribe, so
        // each emitted selection is passed to DeleteButtonTextConsumer along with the activity.
        adapter.selectionSubject.subscribe(new DeleteButtonTextConsumer(this), ErrorLogConsumer.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_events_deletion_screen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the close icon set as home-as-up, leaves the screen the same
        // way back does.
        onBackPressed();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
