/*
 * Shows a single-choice setting whose options come from the template property for the key.
 * refresh() rebuilds choices and the parallel displayNames array, then shows the label picked by
 * getSelectedChoice(). That method matches the stored value against each choice and falls back to
 * a default choice. The activity is passed to the base class, so a reload-on-change row can signal
 * it.
 */
package com.fenmero.meadowlark2.preferences;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.SettingsLayout;
import com.fenmero.meadowlark2.model.TemplateJson;
import com.fenmero.meadowlark2.utility.UserUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import settings.PickerClickListener;

public class PickerPreference extends Preference{

    @BindView(R.id.text) public LarkTextView text;

    public List<TemplateJson.Property.Choice> choices;

    public String[] displayNames;

    public PickerPreference(ViewGroup parent, SettingsLayout.Row row, boolean clickable, PreferenceActivity preferenceActivity){

        super(parent, row, preferenceActivity);

        View.inflate(context, R.layout.preference_row_text_static, container);
        ButterKnife.bind(this, container);

        text.setHint(row.getPlaceholder());

        refresh();

        if (clickable) {
            rowView.setOnClickListener(new PickerClickListener(this, row));
        }
    }

    @Override
    public void refresh(){

        Timber.d("render row for key " + key);

        TemplateJson template = UserUtils.getSettingsTemplate();
        TemplateJson.Property property = TemplateJson.Property.getPropertyFromKeyPath(template.getKeyProperties(), key);

        // The template must hold a property for this key. A property with no valid values yields
        // an empty list and no label.
        choices = property.getValidValues();

        if (choices == null){
            choices = new ArrayList<>();
        }

        // displayNames[i] is the label of choices.get(i), so an index from getSelectedChoice()
        // addresses both.
        displayNames = new String[choices.size()];
        for (int i = 0; i<choices.size(); i++){
            displayNames[i] = choices.get(i).getDisplayName();
        }

        text.setText(getSelectedChoice().second);
    }

    /**
     * Returns the index and label of the chosen option, or (-1, null) when nothing matches and no
     * choice is the default. A stored match wins over a default anywhere in the list. Among
     * several matches the last one wins; with no match, the first default wins.
     */
    public final Pair<Integer, String> getSelectedChoice(){
        Object preferenceVal = UserUtils.getPreferenceValue(key);

        int index = -1;
        String value = null;
        for (int i = 0; i < choices.size(); i++) {
            TemplateJson.Property.Choice choice = choices.get(i);
            Object cVal = choice.getValue();

            // booleans are compared as 1 / 0
            if (cVal instanceof Boolean){
                Boolean b = (Boolean)cVal;
                cVal = b ? 1 : 0;
            }

            if (preferenceVal instanceof Boolean){
                Boolean b = (Boolean)preferenceVal;
                preferenceVal = b ? 1 : 0;
            }

            // A stored true and a choice value true both become Integer 1 and compare equal. A
            // null choice value matches only a null stored value.
            boolean eq = cVal == null ? cVal == preferenceVal : cVal.equals(preferenceVal);

            if (eq || index == -1 && choice.isDefault()) {
                value = choice.getDisplayName();
                index = i;
            }
        }

        return new Pair<>(index, value);
    }
}
