/*
 * Shows the last month of non-ignored weight events in a RecyclerView, or a locked placeholder
 * when isActive() is false. onCreateView opens a Realm, binds the list, builds the adapter through
 * loadEvents, then registers a Realm change listener and an RxBus subscription, both handed this
 * fragment. onDestroyView removes the listener and closes the Realm. loadEvents reads the realm
 * field, so it must run only after onCreateView has opened it and before onDestroyView closes it.
 * openEventEditor starts either an accessory pairing flow or EventEditorActivity, depending on
 * whether a matching Bluetooth accessory is found.
 */
package com.fenmero.meadowlark2.activity.datatab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.RxBus;
import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.activity.InputPresenterBaseObject;
import com.fenmero.meadowlark2.adapter.WeightDataTabAdapter;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.BluetoothUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.datatab.callbacks.ErrorLogConsumer;
import app.datatab.callbacks.PairingResultConsumer;
import app.datatab.callbacks.RealmChangeHandler;
import app.datatab.callbacks.WeightPointMapper;
import app.datatab.callbacks.WeightUnitConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.realm.RealmResults;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class WeightDataTabFragment extends DataTabFragment {

    /**
     * Opened in onCreateView and closed in onDestroyView; stays null when the locked view is
     * shown.
     */
    public Realm realm;

    /**
     * Kept so onDestroyView can remove the same listener instance that was added.
     */
    public RealmChangeListener<Realm> realmListener;
    public boolean initialized;

    @BindView(R.id.list)
    public RecyclerView list;

    public static final int DEFAULT_INDEX = 0;

    @Override
    public boolean isEnabled() {
        return UserUtils.isManualWeightLoggingAllowed();
    }

    @Override
    public String[] getEventTypes() {
        return new String[]{"weight"};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The locked branch returns before realm, list or the listener are set, so onDestroyView
        // finds both fields null and skips its cleanup.
        if (!isActive()) {
            return createLockedView(container, R.drawable.ic_pro_badge_weight, R.string.pro_weight_tracking_title,
                    R.string.pro_weight_tracking_subtitle);
        }

        realm = Realm.getDefaultInstance();
        View view = inflater.inflate(R.layout.fragment_general_data_tab, container, false);
        // Fills list through WeightDataTabFragment_ViewBinding; list must be bound before
        // loadEvents swaps an adapter into it.
        ButterKnife.bind(this, view);

        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getContext()));

        // Runs before the listener and subscription below exist, so the list has data as soon as
        // the view is returned.
        loadEvents();

        realm.addChangeListener(realmListener = new RealmChangeHandler(this));
        // bindToLifecycle ends the subscription with the fragment's lifecycle, and values arrive
        // on the main thread so the consumer can touch views; no error handler of its own is
        // supplied.
        RxBus.listen(2)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WeightUnitConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (realmListener != null) {
            realm.removeChangeListener(realmListener);
        }

        if (realm != null) {
            realm.close();
        }
    }

    @Override
    public void openEventEditor(String[] intentFilters) {
        // When BluetoothUtils finds an accessory for this subtype and brand, the pairing result
        // goes to PairingResultConsumer and errors are logged; otherwise the manual editor opens
        // with intentFilters as its event_types extra.
        if (BluetoothUtils.findAccessory("WeightScale", "iHealth").isPresent()) {
            InputPresenterBaseObject object = new InputPresenterBaseObject(getActivity());
            Input.AccessoryData accessory = new Input.AccessoryData();
            accessory.setBrand("iHealth");
            accessory.setSubType("WeightScale");
            accessory.getResult(object).subscribe(new PairingResultConsumer(this), ErrorLogConsumer.INSTANCE);
        } else {
            getActivity().startActivity(new Intent(getActivity(), EventEditorActivity.class)
                    .putExtra("event_types", intentFilters));
        }
        // Applies in both branches, right after the activity start or the pairing subscription.
        getActivity().overridePendingTransition(R.anim.slide_in_enter, R.anim.stay);
    }

    public void loadEvents() {
        // Epoch seconds 31 days before now; only events ending at or after this are loaded.
        long cutOffTime = TimeUnit.MILLISECONDS.toSeconds(new DateTime().minusDays(31).getMillis());

        Realm realm = this.realm;
        long windowStart = cutOffTime;
        List items;
        RealmQuery query = realm.where(Event.class);
            query.equalTo("type", "weight");
            query.equalTo("ignored", Boolean.FALSE);
            query.greaterThanOrEqualTo("endTime", cutOffTime);
            // Newest first, so the last result is the oldest event and the mapped items must be
            // reversed later.
            query.sort("endTime", Sort.DESCENDING);
        RealmResults events = query.findAll();
        long windowEnd2 = SystemUtils.currentTimeSeconds();

        // Show at least the last week, or back to the oldest loaded event
        if (events.size() > 0) {
            // With now = 10,000,000 s the week bound is 9,395,200; an oldest start of 9,000,000
            // widens the window to 9,000,000, while 9,800,000 leaves it at 9,395,200. With no
            // events the window starts at cutOffTime, 31 days back.
            windowStart = Math.min(windowEnd2 - TimeUnit.DAYS.toSeconds(7),
                    ((Event) events.get(events.size() - 1)).getStartTime());
        }

        // Maps each event through WeightPointMapper on this thread; blockingGet returns once the
        // whole list is built.
        items = (List) new ObservableFromIterable(events).map(new WeightPointMapper(this)).toList().blockingGet();

        // Puts the points in ascending time order, while events itself stays newest first when
        // handed to the adapter.
        Collections.reverse(items);
        RecyclerView recyclerView = list;
        WeightDataTabAdapter weightDataTabAdapter = new WeightDataTabAdapter( getActivity(), items,
                windowStart, windowEnd2, events);
        // Passing true makes RecyclerView recycle every view from the old adapter; each load
        // builds a fresh adapter.
        recyclerView.swapAdapter(weightDataTabAdapter, true);
    }

    @Override
    public int getTabIcon() {
        return R.drawable.ic_tab_weight;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_weight;
    }

    @Override
    public String getTitle() {
        return "weight";
    }

    @Override
    public int getSelectedIcon() {
        return R.drawable.ic_weight_selected;
    }

    @Override
    public String getType() {
        return "weight";
    }

}
