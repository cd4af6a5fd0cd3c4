/*
 * Shows the sleep tab: a vertical list that a SleepListConsumer updates from each emission of the
 * host's chunk stream. The subscription ends with the fragment lifecycle. Errors are handed to
 * ErrorLogConsumer rather than to the missing-handler default used by the activity, food and notes
 * tabs.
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

import app.datatab.callbacks.ErrorLogConsumer;
import app.datatab.callbacks.SleepListConsumer;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import io.reactivex.internal.functions.Functions;

public class SleepDataTabFragment extends DataTabFragment {

	@BindView(R.id.list) public RecyclerView list;

	@NonNull @Override public String[] getEventTypes() {
		return new String[]{"sleep"};
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle data) {

		View view = inflater.inflate(R.layout.fragment_general_data_tab, parent, false);
		ButterKnife.bind(this, view);

		list.setHasFixedSize(true);
		list.setLayoutManager(new LinearLayoutManager(getContext()));
		// This replaces the top padding with 4 dp in pixels and keeps the other three sides from
		// the layout.
		list.setPadding(list.getPaddingLeft(), GeneralUtils.dpToPx(getContext(), 4), list.getPaddingRight(), list.getPaddingBottom());

		// Errors go to ErrorLogConsumer.INSTANCE instead of Functions.ON_ERROR_MISSING. The
		// completion and subscription callbacks do nothing.
		getChunkHolder().getEventsChunks()
				.compose(bindToLifecycle())
				.subscribe(new SleepListConsumer(this), ErrorLogConsumer.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer());

		return view;
	}

    @Nullable @Override public String getTitle() {
        return "sleep";
    }

    @DrawableRes @Override public int getTabIcon() {
        return R.drawable.ic_tab_sleep;
    }

	@DrawableRes @Override public int getIcon() {
		return R.drawable.ic_sleep;
	}

	@DrawableRes @Override public int getSelectedIcon() {
		return R.drawable.ic_sleep_selected;
	}
    /**
     * Matches the "sleep" case in DataTabFragment.create.
     */
    @Nullable @Override public String getType() {
        return "sleep";
    }
}
