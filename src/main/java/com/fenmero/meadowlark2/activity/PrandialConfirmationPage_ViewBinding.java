/*
 * Assigns PrandialConfirmationPage's view fields from its inflated layout when ButterKnife.bind
 * runs in the page's onCreate. Each view is looked up by id under the given root and cast to the
 * field's declared type. A missing id or an incompatible view throws, naming the quoted field, so
 * the layout must supply two FrameLayouts, two TextViews and a SegmentedGroup under these ids.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.view.SegmentedGroup;

public class PrandialConfirmationPage_ViewBinding implements Unbinder {

  public PrandialConfirmationPage_ViewBinding(PrandialConfirmationPage prandialConfirmationPage,
      View view) {
    // Both chart holders must be FrameLayouts, since the page clears them and adds chart views to
    // them as children.
    prandialConfirmationPage.prandialInfo = Utils.castView(Utils.findRequiredView(view, R.id
        .prandial_info, "field 'prandialInfo'"), R.id.prandial_info, "field 'prandialInfo'",
        FrameLayout.class);
    prandialConfirmationPage.glucoseRangesChart = Utils.castView(Utils.findRequiredView(view, R.id
        .glucose_ranges_chart, "field 'glucoseRangesChart'"), R.id.glucose_ranges_chart, "field " +
        "'glucoseRangesChart'", FrameLayout.class);
    prandialConfirmationPage.deleteButton = Utils.castView(Utils.findRequiredView(view, R.id
        .delete_button, "field 'deleteButton'"), R.id.delete_button, "field 'deleteButton'",
        TextView.class);
    prandialConfirmationPage.saveButton = Utils.castView(Utils.findRequiredView(view, R.id
        .save_button, "field 'saveButton'"), R.id.save_button, "field 'saveButton'",
        TextView.class);
    prandialConfirmationPage.questionInput = Utils.castView(Utils.findRequiredView(view, R.id
        .question_input, "field 'questionInput'"), R.id.question_input, "field 'questionInput'",
        SegmentedGroup.class);
  }

  @Override
  public void unbind() {
    // The bound views are not released.
  }
}
