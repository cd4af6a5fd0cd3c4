/*
 * Shows the activity tab as a vertical list that an ActivityDataTabUpdater fills each time the
 * host activity's event-chunk stream emits. The subscription is tied to the fragment lifecycle.
 * Unlike the blood glucose and blood pressure tabs, nothing is read from the Realm here when the
 * view is built. The fragment still opens a Realm instance when it is constructed and closes it in
 * onDestroy.
 */
package com.fenmero.meadowlark2.activity.datatab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import app.datatab.callbacks.ActivityDataTabUpdater;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.data.Event;

import io.reactivex.internal.functions.Functions;
import io.realm.Realm;

public class ActivityDataTabFragment extends DataTabFragment {

    public static final int DEFAULT_CODE = 0;

    /**
     * Realm.getDefaultInstance opens a reference-counted instance on the constructing thread. Each
     * open needs exactly one close, which onDestroy performs.
     */
    public final Realm realm = Realm.getDefaultInstance();

    @BindView(R.id.list) public RecyclerView list;

	@BindColor(R.color.black_low_transparency) public int black;
	@BindColor(R.color.primary) public int primary;

	/**
	 * The other tabs each return a single type, but this one returns the whole Event.ACTIVE_EVENTS
	 * array.
	 */
	@NonNull @Override public String[] getEventTypes() {
		return Event.ACTIVE_EVENTS;
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle data) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_general_data_tab, parent, false);
		// This must run before list is touched, since the field stays null until binding fills it.
		ButterKnife.bind(this, view);

		list.setHasFixedSize(true);
		list.setLayoutManager(new LinearLayoutManager(getContext()));

		// getChunkHolder casts the host activity, so this tab needs a host that implements
		// EventChunkHolder. bindToLifecycle disposes the subscription at the matching lifecycle
		// event. Errors go to Functions.ON_ERROR_MISSING, which reports them through RxJavaPlugins
		// as OnErrorNotImplementedException.
		getChunkHolder().getEventsChunks()
				.compose(bindToLifecycle())
				.subscribe(new ActivityDataTabUpdater(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());

		return view;
	}

	@Override public void onDestroy() {
		super.onDestroy();

		// The Realm field lives as long as this fragment object and is closed with it; a view
		// that is made again still queries it.
		realm.close();
	}

	@Nullable @Override public String getTitle() {
		return "activity";
	}

	@DrawableRes @Override public int getTabIcon() {
		return R.drawable.ic_tab_activity;
	}

	@DrawableRes @Override public int getIcon() {
		return R.drawable.ic_activity;
	}

	@DrawableRes @Override public int getSelectedIcon() {
		return R.drawable.ic_activity_selected;
	}
    /**
     * Matches the "activity" case in DataTabFragment.create, which maps this key back to this
     * class.
     */
    @Nullable @Override public String getType() {
        return "activity";
    }
}
