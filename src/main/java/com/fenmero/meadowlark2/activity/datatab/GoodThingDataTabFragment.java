/*
 * Shows the notes tab for "goodThing" events: a vertical list fed by GoodThingDataTabUpdater each
 * time the host's chunk stream emits. The subscription ends with the fragment lifecycle, and
 * errors go to Functions.ON_ERROR_MISSING. The view reuses the general data tab layout with a
 * larger top padding.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import app.datatab.callbacks.GoodThingDataTabUpdater;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import io.reactivex.internal.functions.Functions;

public class GoodThingDataTabFragment extends DataTabFragment {

	public static final int DEFAULT_CODE = 0;

	@BindView(R.id.list) public RecyclerView list;

	@NonNull @Override public String[] getEventTypes() {
		return new String[]{"goodThing"};
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle data) {

		View view = inflater.inflate(R.layout.fragment_general_data_tab, parent, false);
		ButterKnife.bind(this, view);

		list.setHasFixedSize(true);
		list.setLayoutManager(new LinearLayoutManager(getContext()));
		// Top padding is set to 8 dp converted to pixels; left, right and bottom keep the layout's
		// values. The sleep tab uses 4 dp with the same layout.
		list.setPadding(list.getPaddingLeft(), GeneralUtils.dpToPx(getContext(), 8), list.getPaddingRight(), list.getPaddingBottom());

		// getChunkHolder requires the host activity to implement EventChunkHolder. bindToLifecycle
		// stops updates after the matching lifecycle event.
		getChunkHolder().getEventsChunks()
				.compose(bindToLifecycle())
				.subscribe(new GoodThingDataTabUpdater(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());

		return view;
	}

    @Nullable @Override public String getTitle() {
        return "Notes";
    }

    @DrawableRes @Override public int getTabIcon() {
        return R.drawable.ic_tab_note;
    }

	@DrawableRes @Override public int getIcon() {
		return R.drawable.ic_note;
	}

	@DrawableRes @Override public int getSelectedIcon() {
		return R.drawable.ic_note_selected;
	}
    @Nullable @Override public String getType() {
        return "goodThing";
    }
}
