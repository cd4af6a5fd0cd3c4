/*
 * Shows a vertical list of string options passed in by the caller and hands the user's choice on.
 * onCreate binds the toolbar and RecyclerView, sets a close icon and the "more options" title,
 * reads the list from the intent extra "data_list", and installs an OptionsListAdapter built from
 * it. Selections are emitted on the adapter's selectionSubject and handled by an
 * OptionsResultHandler that holds this activity, with errors going to ErrorLogConsumer.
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
import com.fenmero.meadowlark2.adapter.OptionsListAdapter;

import app.callbacks.ErrorLogConsumer;
import app.callbacks.OptionsResultHandler;

import java.util.List;

/**
 * An activity to list more options
 */
public class OptionsListActivity extends MeadowlarkActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.list)
    public RecyclerView list;

    /**
     * Read from the serializable extra "data_list" with an unchecked cast; the adapter receives
     * this same list.
     */
    public List<String> options;

    //
    // Lifecycle
    //

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_options_list_screen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options_list);
        ButterKnife.bind(this, getWindow().getDecorView());
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_dark);
            actionBar.setTitle(getString(R.string.more_options));
        }

        // Set up the recycler view
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Set up the options list
        options = (List<String>) getIntent().getSerializableExtra("data_list");
        OptionsListAdapter optionsListAdapter = new OptionsListAdapter(this, options);
        // With true, swapAdapter removes and recycles the views of any previous adapter.
        list.swapAdapter(optionsListAdapter, true);

        optionsListAdapter.selectionSubject
                .subscribe(new OptionsResultHandler(this),
                        ErrorLogConsumer.INSTANCE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the close icon, is treated as a back press; returning false
        // lets the item go on to other handlers.
        onBackPressed();
        return false;
    }
}
