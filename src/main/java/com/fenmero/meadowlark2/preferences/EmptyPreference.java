/*
 * A title-only row: the content area is hidden, and taps on the row go to the listener given by
 * the caller.
 */
package com.fenmero.meadowlark2.preferences;

import android.view.View;
import android.view.ViewGroup;

import com.fenmero.meadowlark2.model.SettingsLayout;

public class EmptyPreference extends Preference {

    public EmptyPreference(ViewGroup parent, SettingsLayout.Row row, View.OnClickListener clickListener){
        super(parent, row, null);

        container.setVisibility(View.GONE);

        rowView.setOnClickListener(clickListener);
    }

    @Override
    public void refresh(){

        // Refresh only re-reads the title, since this row has no stored value to show.
        title.setText(row.getTitle(context));
    }
}
