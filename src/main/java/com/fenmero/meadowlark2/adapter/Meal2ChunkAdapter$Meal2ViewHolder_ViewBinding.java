/*
 * Sets the seven view fields of Meal2ChunkAdapter.Meal2ViewHolder from a row inflated from
 * meal2_event_item. The holder's ButterKnife.bind call runs this binding when the holder is
 * created.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class Meal2ChunkAdapter$Meal2ViewHolder_ViewBinding implements Unbinder {
  public Meal2ChunkAdapter$Meal2ViewHolder_ViewBinding(Meal2ChunkAdapter.Meal2ViewHolder target, View source) {
    // Every lookup is required, so a missing view, or one of another type, fails while the holder
    // is being created and names the field.
    target.icon = Utils.castView(Utils.findRequiredView(source, R.id.icon, "field 'icon'"), R.id.icon, "field 'icon'", ImageView.class);
    target.name = Utils.castView(Utils.findRequiredView(source, 2131297022, "field 'name'"), 2131297022, "field 'name'", LarkTextView.class);
    target.info = Utils.castView(Utils.findRequiredView(source, R.id.info, "field 'info'"), R.id.info, "field 'info'", LarkTextView.class);
    target.title = Utils.castView(Utils.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'", LarkTextView.class);
    // lastDivider is not cast because its field is a plain View; the adapter only toggles its
    // visibility.
    target.lastDivider = Utils.findRequiredView(source, 2131296888, "field 'lastDivider'");
    // mealItem must be a LinearLayout, since the adapter sets its click listener and background.
    target.mealItem = Utils.castView(Utils.findRequiredView(source, 2131296962, "field 'mealItem'"), 2131296962, "field 'mealItem'", LinearLayout.class);
    target.mealDescription = Utils.castView(Utils.findRequiredView(source, 2131296959, "field 'mealDescription'"), 2131296959, "field 'mealDescription'", LarkTextView.class);
  }

  @Override
  public void unbind() {
  }
}
