/*
 * Defines the common contract for the data tabs: each subclass supplies a title, a type key, three
 * icons and the event types it logs. The static create method maps a type key to a subclass and
 * stores the active flag in its arguments, which isActive later reads back. Subclasses reach the
 * host activity's event stream through getChunkHolder. A locked tab can show the placeholder from
 * createLockedView, whose button gets an InAppPurchaseClickListener. getPrompt picks a prompt text
 * by the fragment's runtime class.
 */
package com.fenmero.meadowlark2.activity.datatab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.datatab.callbacks.InAppPurchaseClickListener;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.EventChunkHolder;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.trello.rxlifecycle2.components.support.RxFragment;

import timber.log.Timber;

public abstract class DataTabFragment extends RxFragment {

    @Nullable
    public abstract String getTitle();

    @Nullable
    public abstract String getType();

    @DrawableRes
    public abstract int getTabIcon();

    @DrawableRes
    public abstract int getIcon();

    @DrawableRes
    public abstract int getSelectedIcon();

    @NonNull
    public abstract String[] getEventTypes();

    /**
     * This returns null for a null key or any key outside the seven cases, so callers must check
     * the result. For example, "sleep" yields a SleepDataTabFragment and "steps" yields null.
     */
    public static DataTabFragment create(@Nullable String type, boolean active) {

		if (type == null) {
			Timber.d("Type is null.", new Object[0]);
			return null;
		}

		DataTabFragment fragment;
		switch (type) {
			case "food":
				fragment = new FoodDataTabFragment();
				break;
			case "weight":
				fragment = new WeightDataTabFragment();
				break;
			case "bloodGlucose":
				fragment = new BloodGlucoseDataTabFragment();
				break;
			case "bloodPressure":
				fragment = new BloodPressureDataTabFragment();
				break;
			case "sleep":
				fragment = new SleepDataTabFragment();
				break;
			case "activity":
				fragment = new ActivityDataTabFragment();
				break;
			case "goodThing":
				fragment = new GoodThingDataTabFragment();
				break;
			default:
				Timber.d("Unknown fragment type: %s", new Object[]{type});
				return null;
		}

		// The arguments carry only "is_active", which ends up equal to the active parameter.
		Bundle bundle = new Bundle();
		boolean activeTab = false;
		if (!active) {
			Regions region = UserUtils.awsRegion;
		} else {
			activeTab = true;
		}
		bundle.putBoolean("is_active", activeTab);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * The view is inflated unattached so the caller can return it from onCreateView in place of
	 * the normal content, as the food tab does when inactive.
	 */
	@Nullable
	public View createLockedView(ViewGroup parent,
								 @DrawableRes int iconResId,
								 @StringRes int titleResId,
								 @StringRes int subtitleResId) {

		View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_locked_data_tab, parent, false);
		view.findViewById(R.id.button_container).setOnClickListener(new InAppPurchaseClickListener(this));
		((ImageView) view.findViewById(R.id.icon)).setImageResource(iconResId);
		((LarkTextView) view.findViewById(R.id.title)).setText(titleResId);
		((LarkTextView) view.findViewById(R.id.subtitle)).setText(subtitleResId);

		return view;
	}

	/**
	 * The text is chosen by instanceof. A null fragment or any other subclass gets "Log an event".
	 */
	@Nullable
	public static String getPrompt(DataTabFragment fragment) {

		if (fragment instanceof ActivityDataTabFragment) {
			return "Log an activity";
		} else if (fragment instanceof BloodGlucoseDataTabFragment) {
			return "Log a blood glucose reading";
		} else if (fragment instanceof BloodPressureDataTabFragment) {
			return "Log a new blood pressure reading";
		} else if (fragment instanceof FoodDataTabFragment) {
			return "Log a meal or snack";
		} else if (fragment instanceof GoodThingDataTabFragment) {
			return "Enter a note.";
		} else if (fragment instanceof SleepDataTabFragment) {
			return "Log your sleep.";
		} else if (fragment instanceof WeightDataTabFragment) {
			return "Log a weight measurement.";
		} else {
			return "Log an event";
		}
	}

	/**
	 * This reads the flag written by create and defaults to false when the key is absent. The
	 * fragment must have an arguments bundle.
	 */
	public boolean isActive() {
		return getArguments().getBoolean("is_active", false);
	}

	/**
	 * This always returns true in this class.
	 */
	public boolean isEnabled() {
		return true;
	}

	/**
	 * The cast requires the host activity to implement EventChunkHolder and to be attached.
	 * Otherwise the cast fails, or the method returns null before attach.
	 */
	public EventChunkHolder getChunkHolder() {
		return (EventChunkHolder) getActivity();
	}

    /**
     * This is the default editor launch, with slide_in_exit as the exit animation. The blood
     * glucose tab overrides it to try a paired accessory first.
     */
    public void openEventEditor(@NonNull String[] types) {
        startActivity(new Intent(getActivity(), EventEditorActivity.class).putExtra("event_types", types));
        getActivity().overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
    }
}
