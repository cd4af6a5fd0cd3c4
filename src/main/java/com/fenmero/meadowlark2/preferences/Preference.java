/*
 * Base for every settings row. The constructor inflates the shared row layout, takes the key from
 * the layout row, reads storage from the server preferences, and sets up the title, accessibility
 * text, last-updated label and child indicator. Subclasses then inflate their own widget into
 * container and call refresh() to load the stored value, and call onPreferenceChanged() after a
 * save. updateVisibility() and isValid() can be overridden, as the unit wrapper does.
 */
package com.fenmero.meadowlark2.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.SettingsLayout;
import com.fenmero.meadowlark2.utility.AccessibilityUtils;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class Preference{

	public final LarkTextView title, lastUpdatedView;
	public final LinearLayout rowView, container;
	public final Context context;
	public final SharedPreferences prefs;

	public final SettingsLayout.Row row;
	public final PreferenceActivity activity;
	
	/**
	 * Not final, because subclasses may replace it after construction; the checkbox row strips its
	 * option suffix this way.
	 */
	public String key;
	
	public Preference(ViewGroup parent, SettingsLayout.Row row, PreferenceActivity activity){

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		context = parent.getContext();

		// Inflated without attaching to parent, so the row is not added to parent here.
		rowView = (LinearLayout) inflater.inflate(R.layout.preference_row, parent, false);
		container = rowView.findViewById(R.id.container);

		prefs = UserUtils.getServerPreferences();

		this.row = row;
		key = row.getKey();
		this.activity = activity;

		title = rowView.findViewById(butterknife.R.id.title);
		title.setText(row.getTitle(context));
		
		// The content description is "Section row for, " plus the title. For weight and height
		// rows it also names the unit expected for the user's unit system.
		StringBuilder sectionRowTitle = new StringBuilder("Section row for, ");
		String titleText = title.getText().toString();
		if (titleText.contains("Weight")) {
			titleText += " enter value in " + (UserUtils.isMetricUser() ? " kilograms" : " pounds");
		} else if (titleText.contains("Height")) {
			titleText += " enter value in " + (UserUtils.isMetricUser() ? " centimeters" : " feet and inches");
		}
		sectionRowTitle.append(titleText);
		title.setContentDescription(sectionRowTitle.toString());

		if (row.getTextColor() != null)
			title.setTextColor(row.getTextColor().get(context));

		lastUpdatedView = rowView.findViewById(R.id.lastUpdatedWeight);

		// Only the current-weight row shows a last-updated date, and only when the stored
		// timestamp is a Double.
		if (key != null && key.equals("weight_currentValuePounds")) {
			Object updateVal = UserUtils.getPreferenceValue("weight_lastUpdateTimestamp");
			if (updateVal != null && updateVal instanceof Double) {
				// timestamp is stored in seconds
				long update = ((Number)updateVal).longValue();
				// Seconds are multiplied by 1000 because Date takes milliseconds, so 1000000000
				// becomes 1000000000000 ms. The date is formatted in the locale's short style.
				lastUpdatedView.setText(context.getResources().getString(R.string.setting_last_updated,
						SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT).format(new Date(update * 1000))));
				lastUpdatedView.setVisibility(View.VISIBLE);
			} else {
				lastUpdatedView.setVisibility(View.GONE);
			}

		} else {
			lastUpdatedView.setVisibility(View.GONE);
		}

		Drawable startDrawable = null;
		if (row.hasChildIndicator()){
			int teal = AccessibilityUtils.getHighContrastColor(context, R.color.primary);
			startDrawable = GeneralUtils.getTintedDrawable(context, R.drawable.ic_child_indicator, teal);
		}

		// Set even when the drawable is null, so a row without a child indicator gets no start
		// drawable.
		title.setCompoundDrawablesWithIntrinsicBounds(startDrawable, null, null, null);
	}
	
	public View getContentView(){
		return rowView;
	}

	public View getRootView() {
		return rowView;
	}
	
	public void onPreferenceChanged(){

		// Only rows flagged reloadOnChange reinitialise user data. The activity is signalled only
		// when one was passed to the constructor.
		if (row.reloadOnChange()){
			UserUtils.initialize(context);
			if (activity != null) {
				activity.updateSubject.onNext(true);
			}
		}
	}

	public abstract void refresh();

	/**
	 * Shows or hides the row from its layout flag and returns the result, so the caller also
	 * learns whether it is visible.
	 */
	public boolean updateVisibility(){
		boolean isVisible = row.isVisible();
		rowView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		return isVisible;
	}

	public boolean isValid(){
	    return true;
    }
}
