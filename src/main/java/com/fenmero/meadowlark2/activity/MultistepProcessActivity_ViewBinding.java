/*
 * Connects MultistepProcessActivity's public view fields to the views of its inflated layout. The
 * constructor looks up each id under the given root view, checks that the view is there and is of
 * the field's declared type, and assigns it straight to the activity field. ButterKnife.bind in
 * the activity locates this class by its name and calls that constructor. The quoted field names
 * only feed the exception message when a view is missing or of the wrong type.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

/**
 * Keeps no reference to the activity or to the views after construction.
 */
public class MultistepProcessActivity_ViewBinding implements Unbinder {

  /**
   * Fails fast: findRequiredView throws with the quoted field name when an id is absent under
   * view, and castView throws when the found view is not of the given class, so the layout must
   * contain every id with a compatible view.
   */
  public MultistepProcessActivity_ViewBinding(MultistepProcessActivity multistepProcessActivity,
      View view) {
    // Must be an androidx Toolbar, since the activity passes it to setSupportActionBar.
    multistepProcessActivity.toolbar = Utils.castView(Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'"), R
        .id.toolbar, "field 'toolbar'", Toolbar.class);
    multistepProcessActivity.progressBar = Utils.castView(Utils.findRequiredView(view, R.id.progress_bar,
        "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // The layout must supply a ContentLoadingProgressBar here, not a plain ProgressBar, to match
    // the field's declared type.
    multistepProcessActivity.loadingSpinner = Utils.castView(Utils.findRequiredView(view, R.id
        .loading_spinner, "field 'loadingSpinner'"), R.id.loading_spinner, "field " +
        "'loadingSpinner'", ContentLoadingProgressBar.class);
    // Title, subtitles, center text and button labels are all cast to LarkTextView, so the layout
    // must use that class or a subclass for each of them.
    multistepProcessActivity.title = Utils.castView(Utils.findRequiredView(view, R.id.title, "field 'title'"), R
        .id.title, "field 'title'", LarkTextView.class);
    multistepProcessActivity.subtitle = Utils.castView(Utils.findRequiredView(view, R.id.subtitle, "field " +
        "'subtitle'"), R.id.subtitle, "field 'subtitle'", LarkTextView.class);
    multistepProcessActivity.subtitleLink = Utils.castView(Utils.findRequiredView(view, R.id.subtitle_link,
        "field 'subtitleLink'"), R.id.subtitle_link, "field 'subtitleLink'", LarkTextView.class);
    multistepProcessActivity.textBoxCenterText = Utils.castView(Utils.findRequiredView(view, R.id
        .text_box_center_text, "field 'textBoxCenterText'"), R.id.text_box_center_text, "field " +
        "'textBoxCenterText'", LarkTextView.class);
    multistepProcessActivity.image = Utils.castView(Utils.findRequiredView(view, R.id.image, "field 'image'"), R
        .id.image, "field 'image'", ImageView.class);
    // The bottom buttons are LinearLayout containers holding an icon and a label; the activity
    // attaches its click listeners to these containers.
    multistepProcessActivity.bottomRightButton = Utils.castView(Utils.findRequiredView(view, R.id
        .bottom_right_button, "field 'bottomRightButton'"), R.id.bottom_right_button,
        "field 'bottomRightButton'", LinearLayout.class);
    multistepProcessActivity.bottomRightButtonIcon = Utils.castView(Utils.findRequiredView(view, R.id
        .bottom_right_button_icon, "field 'bottomRightButtonIcon'"), R.id.bottom_right_button_icon,
        "field 'bottomRightButtonIcon'", ImageView.class);
    multistepProcessActivity.bottomRightButtonText = Utils.castView(Utils.findRequiredView(view, R.id
        .bottom_right_button_text, "field 'bottomRightButtonText'"), R.id.bottom_right_button_text,
        "field 'bottomRightButtonText'", LarkTextView.class);
    multistepProcessActivity.bottomLeftButton = Utils.castView(Utils.findRequiredView(view, R.id.bottom_left_button,
        "field 'bottomLeftButton'"), R.id.bottom_left_button, "field 'bottomLeftButton'",
        LinearLayout.class);
    multistepProcessActivity.bottomLeftButtonIcon = Utils.castView(Utils.findRequiredView(view, R.id.bottom_left_button_icon,
        "field 'bottomLeftButtonIcon'"), R.id.bottom_left_button_icon, "field 'bottomLeftButtonIcon'",
        ImageView.class);
    multistepProcessActivity.bottomLeftButtonText = Utils.castView(Utils.findRequiredView(view, R.id
        .bottom_left_button_text, "field 'bottomLeftButtonText'"), R.id.bottom_left_button_text,
        "field 'bottomLeftButtonText'", LarkTextView.class);
    // The order of assignments only decides which missing view gets reported first.
    multistepProcessActivity.topRightText = Utils.castView(Utils.findRequiredView(view, R.id
        .top_right_text, "field 'topRightText'"), R.id.top_right_text,
            "field 'topRightText'", LarkTextView.class);
  }

  @Override
  public void unbind() {
    // The bound views are not released.
  }
}
