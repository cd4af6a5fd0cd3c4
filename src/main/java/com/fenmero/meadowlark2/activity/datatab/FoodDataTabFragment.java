/*
 * Shows the food tab. An inactive tab gets the locked pro placeholder from createLockedView. An
 * active tab binds a list fed by FoodDataTabUpdater from the host's chunk stream and shows one of
 * two legends. The legend choice and getEventTypes both read UserUtils.isNewFoodLoggingEnabled, so
 * the legend matches the event type being logged.
 */
package com.fenmero.meadowlark2.activity.datatab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.datatab.callbacks.FoodDataTabUpdater;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.internal.functions.Functions;

public class FoodDataTabFragment extends DataTabFragment {

	public static final int DEFAULT_CODE = 0;

	/**
	 * The list is bound by a numeric id value; it must name a RecyclerView inside
	 * fragment_food_data_tab.
	 */
	@BindView(2131296761) public RecyclerView list;

	@BindView(R.id.legend_for_meal) public LinearLayout legendForMeal;
	@BindView(R.id.legend_for_meal2) public LinearLayout legendForMeal2;

	@NonNull @Override public String[] getEventTypes() {

		boolean mealLoggingEnabled = UserUtils.isNewFoodLoggingEnabled();

		// This yields "meal2" with new food logging and "meal" otherwise. The flag is read on
		// every call, so a changed setting takes effect the next time.
		return new String[]{mealLoggingEnabled ? "meal2" : "meal"};
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle state) {

		// The locked path returns before binding, so list and both legends stay null for an
		// inactive tab.
		if (!isActive()) {

			return createLockedView(parent,
					R.drawable.ic_pro_badge_food,
					R.string.pro_food_logging_title,
					R.string.pro_food_logging_subtitle);

		} else {

			View view = inflater.inflate(R.layout.fragment_food_data_tab, parent, false);
			ButterKnife.bind(this, view);

			list.setHasFixedSize(true);
			list.setLayoutManager(new LinearLayoutManager(getContext()));

			// Errors go to Functions.ON_ERROR_MISSING, and the subscription ends with the
			// lifecycle through bindToLifecycle.
			getChunkHolder().getEventsChunks()
					.compose(bindToLifecycle())
					.subscribe(new FoodDataTabUpdater(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());

			// Exactly one legend is visible at a time, and it is chosen by the same flag as
			// getEventTypes.
			if (UserUtils.isNewFoodLoggingEnabled()) {
				legendForMeal.setVisibility(View.GONE);
				legendForMeal2.setVisibility(View.VISIBLE);
			} else {
				legendForMeal.setVisibility(View.VISIBLE);
				legendForMeal2.setVisibility(View.GONE);
			}

			return view;
		}
	}

	/**
	 * This runs for both the locked and the list view. The casts assume each root is a ViewGroup.
	 * Turning off clipping lets children draw beyond their bounds and into padding.
	 */
	@Override public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		((ViewGroup)view).setClipChildren(false);
		((ViewGroup)view).setClipToPadding(false);
	}

	@Nullable @Override public String getTitle() {
		return "food";
	}

	@DrawableRes @Override public int getTabIcon() {
		return R.drawable.ic_food_old;
	}

	@DrawableRes @Override public int getIcon() {
		return R.drawable.ic_food;
	}

	@DrawableRes @Override public int getSelectedIcon() {
		return R.drawable.ic_food_selected;
	}
    @Nullable @Override public String getType() {
        return "food";
    }
}
