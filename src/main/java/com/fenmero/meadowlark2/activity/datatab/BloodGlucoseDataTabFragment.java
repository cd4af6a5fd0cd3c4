/*
 * Shows the blood glucose tab from the fragment's own Realm instead of the host's chunk stream.
 * loadEvents queries recent, non-ignored glucose events, maps each one through
 * BloodGlucosePointMapper and installs a fresh adapter over the result. Each new view registers a
 * Realm change listener built around this fragment, and onDestroyView removes it again. The Realm
 * itself stays open until onDestroy. When an editor is requested, the fragment first looks for a
 * paired accessory and, if one is found, takes a reading from it in place of the manual editor.
 */
package com.fenmero.meadowlark2.activity.datatab;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.datatab.callbacks.BloodGlucosePointMapper;
import app.datatab.callbacks.BloodGlucoseRealmListener;
import app.datatab.callbacks.BloodGlucoseResultHandler;
import app.datatab.callbacks.ErrorLogConsumer;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.activity.InputPresenterBaseObject;
import com.fenmero.meadowlark2.adapter.BloodGlucoseDataTabAdapter;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.BluetoothUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;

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

public class BloodGlucoseDataTabFragment extends DataTabFragment {

    public static final int DEFAULT_CODE = 0;

    public final Realm realm = Realm.getDefaultInstance();

    /**
     * This field is kept so that onDestroyView removes the same listener instance that was added.
     * It is replaced on every onCreateView.
     */
    public RealmChangeListener<Realm> changeListener;

    @BindView(R.id.list) public RecyclerView list;

	@NonNull @Override public String[] getEventTypes() {
		return new String[]{"bloodGlucose"};
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle data) {

		View view = inflater.inflate(R.layout.fragment_general_data_tab, parent, false);
		ButterKnife.bind(this, view);

		list.setHasFixedSize(true);
		list.setLayoutManager(new LinearLayoutManager(getContext()));

		// This call runs before the listener is registered, so the first list comes from a direct
		// load rather than from a change notification.
		loadEvents();

		// A listener is added for each view and removed in onDestroyView. Without that removal,
		// every re-created view would stack another listener on the long-lived Realm.
		realm.addChangeListener(changeListener = new BloodGlucoseRealmListener(this));

		return view;
	}

	@Override public void onDestroyView() {
		super.onDestroyView();

		// Removal is skipped when no listener was ever assigned.
		if (changeListener != null) realm.removeChangeListener(changeListener);
	}

	@Override public void onDestroy() {
		super.onDestroy();

		realm.close();
	}

	/**
	 * When findAccessory reports nothing present, this opens EventEditorActivity with the types,
	 * like the base method but with R.anim.stay as the exit animation. Otherwise it builds an
	 * AccessoryMeasure for the same brand and subtype strings that were searched for. The result
	 * goes to BloodGlucoseResultHandler and errors go to ErrorLogConsumer.
	 */
	@Override public void openEventEditor(@NonNull String[] types) {

        if (!BluetoothUtils.findAccessory("BgMonitor", "iHealth").isPresent()) {

            getActivity().startActivity(new Intent(getActivity(), EventEditorActivity.class).putExtra("event_types", types));
            getActivity().overridePendingTransition(R.anim.slide_in_enter, R.anim.stay);

        } else {

            InputPresenterBaseObject inputPresenter = new InputPresenterBaseObject(getActivity());

            Input.AccessoryMeasure accessoryMeasure = new Input.AccessoryMeasure();
            accessoryMeasure.setBrand("iHealth");
            accessoryMeasure.setSubType("BgMonitor");

            accessoryMeasure.getResult(inputPresenter)
                    .subscribe(new BloodGlucoseResultHandler(this), ErrorLogConsumer.INSTANCE);
        }
    }

	/**
	 * This is called from onCreateView and, through the listener, presumably on Realm changes.
	 * Each call rebuilds the whole adapter rather than patching the old one.
	 */
	public final void loadEvents() {

		// The cutoff is 31 calendar days ago in seconds, the unit endTime is compared in. For
		// example, now at 3,000,000 s gives about 3,000,000 − 2,678,400 = 321,600.
		long month = TimeUnit.MILLISECONDS.toSeconds(new DateTime().minusDays(31).getMillis());

		// Events that ended within the last 31 days, newest first.
		RealmQuery<Event> query = realm.where(Event.class);
		query.equalTo("type", "bloodGlucose");
		query.equalTo("ignored", Boolean.FALSE);
		query.greaterThanOrEqualTo("endTime", month);
		query.sort("endTime", Sort.DESCENDING);

		RealmResults<Event> results = query.findAll();

		long end = SystemUtils.currentTimeSeconds();
		// Results are newest first, so the last element is the oldest event. start is the earlier
		// of one week ago and that event's startTime, so the window always covers at least a week.
		// For example, with end 1,000,000 and an oldest start of 500,000, start is min(395,200,
		// 500,000) = 395,200. With no results, start falls back to the 31-day cutoff.
		long start = results.size() > 0 ? Math.min(end - DateUtils.WEEK_IN_MILLIS / 1000, results.get(results.size() - 1).getStartTime()) : month;

		// Without subscribeOn, the iteration and mapping run on the calling thread, as the
		// thread-confined Realm results require. blockingGet waits for the whole list.
		ObservableFromIterable<Event> eventList = new ObservableFromIterable<>(results);

		// This yields one mapped item per event in the query's newest-first order. The element
		// type is left raw.
		final List bundles = (List) eventList
                .map(new BloodGlucosePointMapper(this))
                .toList().blockingGet();

		// The list is reversed to oldest first, so bundles runs opposite to results, which the
		// adapter also receives in newest-first order.
		Collections.reverse(bundles);

		// Replace the adapter, recycling the existing views.
		BloodGlucoseDataTabAdapter adapter = new BloodGlucoseDataTabAdapter(getActivity(), bundles, start, end, results);
		list.swapAdapter(adapter, true);
	}

    @Nullable @Override public String getTitle() {
        return "Glucose";
    }

    @DrawableRes @Override public int getTabIcon() {
        return R.drawable.ic_blood_glucose_white;
    }

	@DrawableRes @Override public int getIcon() {
		return R.drawable.ic_glucose;
	}

	@DrawableRes @Override public int getSelectedIcon() {
		return R.drawable.ic_glucose_selected;
	}
    /**
     * The same key appears in DataTabFragment.create and as the type filter in loadEvents.
     */
    @Nullable @Override public String getType() {
        return "bloodGlucose";
    }
}
