/*
 * Assigns the four views of a glucose reading row: reading text, time text, checkbox and segmented
 * time toggle. Each is found by id and cast to its field's declared class.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;
import android.widget.CheckBox;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.view.SegmentedGroup;

public class GlucoseEventAdapter$Item_ViewBinding implements Unbinder {
  public GlucoseEventAdapter$Item_ViewBinding(GlucoseEventAdapter.Item target, View source) {
    // The field called value is bound to the reading id; error messages cite the field name rather
    // than the id.
    target.value = Utils.castView(
        Utils.findRequiredView(source, com.fenmero.meadowlark2.R.id.reading, "field 'value'"),
        com.fenmero.meadowlark2.R.id.reading, "field 'value'", LarkTextView.class);
    target.time = Utils.castView(
        Utils.findRequiredView(source, R.id.time, "field 'time'"),
        R.id.time, "field 'time'", LarkTextView.class);
    target.checkBox = Utils.castView(
        Utils.findRequiredView(source, com.fenmero.meadowlark2.R.id.checkbox, "field 'checkBox'"),
        com.fenmero.meadowlark2.R.id.checkbox, "field 'checkBox'", CheckBox.class);
    // The toggle must be a SegmentedGroup whose children are RadioButtons, because the adapter
    // casts them when binding.
    target.toggle = Utils.castView(
        Utils.findRequiredView(source, com.fenmero.meadowlark2.R.id.timeSubType, "field 'toggle'"),
        com.fenmero.meadowlark2.R.id.timeSubType, "field 'toggle'", SegmentedGroup.class);
  }

  @Override
  public void unbind() {
  }
}
