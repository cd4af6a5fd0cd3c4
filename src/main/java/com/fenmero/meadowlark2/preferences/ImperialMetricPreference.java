/*
 * Wraps whichever unit-specific preference the factory builds for the user's current unit system,
 * and swaps it when that setting changes. The outer FrameLayout is the view placed on screen, so
 * the row inflated by the base constructor is not shown. Validity and content come from the
 * wrapped preference.
 */
package com.fenmero.meadowlark2.preferences;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenmero.meadowlark2.model.SettingsLayout;
import com.fenmero.meadowlark2.utility.UserUtils;

public class ImperialMetricPreference extends Preference{

	public final PreferenceFactory factory;

	public Preference current;
	public final FrameLayout container2;
	public boolean metric;


	/**
	 * Called with true for metric and false for imperial. Each call has to return a new
	 * Preference, because its root view is added to container2.
	 */
	public interface PreferenceFactory{
		Preference create(boolean metric);
	}

	public ImperialMetricPreference(ViewGroup parent, SettingsLayout.Row row, PreferenceFactory factory){
		super(parent, row, null);

		this.factory = factory;
		metric = UserUtils.isMetricUser();
		current = factory.create(metric);
		container2 = new FrameLayout(context);
		container2.addView(current.getRootView());

		// The LayoutTransition animates the removal and addition when refresh() swaps the wrapped
		// row.
		container2.setLayoutTransition(new LayoutTransition());
	}

    @Override
    public boolean isValid() {
        return current.isValid();
    }

    @Override
	public View getContentView(){
		return current.getRootView();
	}

	@Override
	public View getRootView() {
		return container2;
	}

	@Override
    public void refresh() {
		boolean shouldBeMetric = UserUtils.isMetricUser();
		if (metric != shouldBeMetric){
		    container2.removeAllViews();
			// The new unit is assigned before the factory runs, so later refreshes compare against
			// it.
			current = factory.create(metric = shouldBeMetric);
			container2.addView(current.getRootView());
		} else {
		    // With the same unit, the existing wrapped row only reloads its value.
		    current.refresh();
        }
	}

    @Override
    public boolean updateVisibility() {
        boolean isVisible = row.isVisible();
        // Hides the wrapper rather than the base row, since only the wrapper is shown.
        container2.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return isVisible;
    }
}
