/*
 * Shows the blood pressure tab from the fragment's own Realm. loadEvents queries non-ignored
 * pressure events from about the last month, maps each one through BloodPressurePointPairMapper
 * and swaps in a new BloodPressureDataTabAdapter. A BloodPressureRealmListener built around this
 * fragment is added with each view and removed when the view is destroyed. The Realm lives from
 * construction until onDestroy.
 */
package com.fenmero.meadowlark2.activity.datatab;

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

import app.datatab.callbacks.BloodPressurePointPairMapper;
import app.datatab.callbacks.BloodPressureRealmListener;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.adapter.BloodPressureDataTabAdapter;
import com.fenmero.meadowlark2.model.data.Event;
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

public class BloodPressureDataTabFragment extends DataTabFragment {

    public final Realm realm = Realm.getDefaultInstance();

    /**
     * This holds the listener added by the latest onCreateView so that onDestroyView can remove
     * that exact instance.
     */
    public RealmChangeListener<Realm> changeListener;

    @BindView(R.id.list) public RecyclerView list;

	@NonNull @Override public String[] getEventTypes() {
		return new String[]{"bloodPressure"};
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle data) {

		View view = inflater.inflate(R.layout.fragment_general_data_tab, parent, false);
		ButterKnife.bind(this, view);

		list.setHasFixedSize(true);
		list.setLayoutManager(new LinearLayoutManager(getContext()));

		// The first fill is direct; the listener registered next only handles later changes.
		loadEvents();

		// Without the removal in onDestroyView, each re-created view would add one more listener
		// to the same Realm.
		realm.addChangeListener(changeListener = new BloodPressureRealmListener(this));

		return view;
	}

	@Override public void onDestroyView() {
		super.onDestroyView();

		// The null check skips removal if no listener was ever set.
		if (changeListener != null) realm.removeChangeListener(changeListener);
	}

	@Override public void onDestroy() {
		super.onDestroy();
		realm.close();
	}

	public final void loadEvents() {

		// The cutoff is about 31 days ago, in seconds to match endTime. It becomes the chart start
		// when the query finds nothing.
		long month = TimeUnit.MILLISECONDS.toSeconds(new DateTime().minusDays(31).getMillis());

		// Events that ended within the last 31 days, newest first.
		RealmQuery<Event> query = realm.where(Event.class);
		query.equalTo("type", "bloodPressure");
		query.equalTo("ignored", Boolean.FALSE);
		query.greaterThanOrEqualTo("endTime", month);
		query.sort("endTime", Sort.DESCENDING);

		RealmResults<Event> results = query.findAll();

		long end = SystemUtils.currentTimeSeconds();
		// The last result is the oldest, since results are sorted by endTime descending. For
		// example, end 2,000,000 with an oldest start of 1,200,000 gives start min(1,395,200,
		// 1,200,000) = 1,200,000, so a span older than a week widens the window.
		long start = results.size() > 0 ? Math.min(end - DateUtils.WEEK_IN_MILLIS / 1000, results.get(results.size() - 1).getStartTime()) : month;

		ObservableFromIterable<Event> eventList = new ObservableFromIterable<>(results);

		// This maps synchronously on this thread, one item per event, newest first, and blocks
		// until the list is complete.
		final List bundles = (List) eventList
                .map(new BloodPressurePointPairMapper(this))
                .toList().blockingGet();

		// The list is reversed to oldest first, while results keep newest-first order.
		Collections.reverse(bundles);

		// Replace the adapter, recycling the existing views.
		BloodPressureDataTabAdapter adapter = new BloodPressureDataTabAdapter(getActivity(), bundles, start, end, results);
		list.swapAdapter(adapter, true);
	}

    @Nullable @Override public String getTitle() {
        return "BP";
    }

    @DrawableRes @Override public int getTabIcon() {
        return R.drawable.ic_blood_pressure_white;
    }

	@DrawableRes @Override public int getIcon() {
		return R.drawable.ic_blood_pressure;
	}

	@DrawableRes @Override public int getSelectedIcon() {
		return R.drawable.ic_blood_pressure_selected;
	}
    /**
     * This key selects this class in DataTabFragment.create and equals the query's type filter.
     */
    @Nullable @Override public String getType() {
        return "bloodPressure";
    }
}
