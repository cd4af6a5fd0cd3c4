/*
 * Hosts one screen of a step-by-step flow whose behavior comes from a presenter object read out of
 * the launching intent's extras under the key "interface". onCreate inflates the layout, binds the
 * views and installs the toolbar with a clear icon as its up indicator. It then hands the extras
 * and itself to the presenter before wiring the navigation icon and the two bottom buttons to
 * presenter callbacks. The presenter drives the screen through the public setters and show/hide
 * methods, and it receives back presses and activity results. finishWithResult tells the presenter
 * to cancel, then returns the launching intent as the result and closes.
 */
package com.fenmero.meadowlark2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.LarkColor;
import com.fenmero.meadowlark2.model.LarkImage;

import timber.log.Timber;

/**
 * An activity that shows one step of a multistep process. Its content and buttons are
 * driven by the MultistepProcessPresenterInterface passed in the intent extras.
 */
public class MultistepProcessActivity extends MeadowlarkActivity {

    /**
     * Contract for the object that controls this screen; onCreate casts the value found under
     * "interface" in the extras to this type, so the caller must put it there in a form an intent
     * extra can carry.
     */
    public interface MultistepProcessPresenterInterface {
        /**
         * Called once from onCreate, after the views are bound and the action bar is set, so the
         * presenter may call the activity's setters right away; data is the intent extras, or an
         * empty Bundle when there are none.
         */
        void initialize(Bundle data, MultistepProcessActivity activity);

        /**
         * Invoked by finishWithResult before the result is set, whatever the result code is.
         */
        void onCancel();
        /**
         * Receives both toolbar navigation clicks and the system back press; neither path closes
         * the screen unless the presenter does so itself.
         */
        void onNavigateBack();
        /**
         * The activity does no work of its own on bottom button clicks; both are forwarded here
         * unchanged.
         */
        void onBottomRightClick();
        void onBottomLeftClick();

        /**
         * Receives every onActivityResult delivered to this activity, with its arguments
         * unchanged.
         */
        void handleActivityResult(int requestCode, int resultCode, Intent data);
    }


    /**
     * The view fields below are assigned by ButterKnife.bind in onCreate and are null before it;
     * they are public because the binding class assigns them directly.
     */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    @BindView(R.id.loading_spinner)
    public ContentLoadingProgressBar loadingSpinner;

    @BindView(R.id.title)
    public LarkTextView title;
    @BindView(R.id.subtitle)
    public LarkTextView subtitle;
    @BindView(R.id.subtitle_link)
    public LarkTextView subtitleLink;

    @BindView(R.id.text_box_center_text)
    public LarkTextView textBoxCenterText;

    @BindView(R.id.image)
    public ImageView image;

    @BindView(R.id.bottom_right_button)
    public LinearLayout bottomRightButton;
    @BindView(R.id.bottom_right_button_icon)
    public ImageView bottomRightButtonIcon;
    @BindView(R.id.bottom_right_button_text)
    public LarkTextView bottomRightButtonText;

    @BindView(R.id.bottom_left_button)
    public LinearLayout bottomLeftButton;
    @BindView(R.id.bottom_left_button_icon)
    public ImageView bottomLeftButtonIcon;
    @BindView(R.id.bottom_left_button_text)
    public LarkTextView bottomLeftButtonText;

    @BindView(R.id.top_right_text)
    public LarkTextView topRightText;

    /**
     * Set from the intent extras in onCreate; every listener and forwarded callback dereferences
     * it, and a missing extra makes the cast yield null, so the initialize call then throws.
     */
    public MultistepProcessPresenterInterface presenter;

    //
    // Lifecycle
    //

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_multistep_process_screen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to an empty Bundle so data is never null; with no extras, the later lookup of
        // "interface" returns null.
        Bundle data = getIntent().getExtras() == null ?
                new Bundle() : getIntent().getExtras();
        setContentView(R.layout.activity_multistep_process);
        // Binding has to follow setContentView, because the required views are looked up in the
        // inflated layout and binding throws if any is missing.
        ButterKnife.bind(this, getWindow().getDecorView());
        // The toolbar field is only assigned once bind has run, so this call must come after it.
        setSupportActionBar(toolbar);

        // CENTER_INSIDE scales the image down to fit without cropping and never enlarges it.
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // Shows the clear icon in place of the usual back arrow; its clicks go to the
            // navigation listener set below.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_clear);
        }

        presenter = (MultistepProcessPresenterInterface) data.get("interface");
        presenter.initialize(data, this);

        // Set after setSupportActionBar, so this listener handles the navigation icon in place of
        // the action bar's own up handling.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onNavigateBack();
            }
        });

        bottomRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBottomRightClick();
            }
        });
        bottomLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBottomLeftClick();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back press alone never finishes the activity; the presenter
        // decides, for example by calling finishWithResult.
        presenter.onNavigateBack();
    }

    /**
     * Returns the original launching intent as result data, so the caller gets back the same
     * extras it sent, including the presenter entry.
     */
    public void finishWithResult(int resultCode) {

        presenter.onCancel();

        Timber.d("back button pressed on MultistepProcessActivity", new Object[0]);
        setResult(resultCode, getIntent());
        finish();
    }

    //
    // Public methods
    //

    // Center Text
    public void setTextBoxCenterText(Attachment.Text text) {
        // The text setters share one rule: null hides the view with GONE so it takes no space, and
        // non-null shows it and leaves content and styling to Attachment.setText.
        if (text != null) {
            textBoxCenterText.setVisibility(View.VISIBLE);
            Attachment.setText(textBoxCenterText, text, this);
        }
        else {
            textBoxCenterText.setVisibility(View.GONE);
        }
    }

    // Subtitle
    public void setSubtitle(Attachment.Text text) {
        if (text != null) {
            subtitle.setVisibility(View.VISIBLE);
            Attachment.setText(subtitle, text, this);
        }
        else {
            subtitle.setVisibility(View.GONE);
        }
    }

    // Subtitle Link
    public void setSubtitleLink(SpannableString spannableString) {
        // LinkMovementMethod is what lets taps on clickable spans in the text be dispatched; the
        // transparent highlight hides the tint drawn while a link is pressed.
        if (spannableString != null) {
            subtitleLink.setVisibility(View.VISIBLE);
            subtitleLink.setText(spannableString);
            subtitleLink.setMovementMethod(LinkMovementMethod.getInstance());
            subtitleLink.setHighlightColor(Color.TRANSPARENT);
        }
        else {
            subtitleLink.setVisibility(View.GONE);
        }
    }

    // Title
    public void setTitleText(Attachment.Text text) {
        if (text != null) {
            title.setVisibility(View.VISIBLE);
            Attachment.setText(title, text, this);
        }
        else {
            title.setVisibility(View.GONE);
        }
    }

    // Alert Dialog
    public void showAlertDialog(AlertDialog alertDialog) {
        // A null dialog is ignored; otherwise the dialog is shown before its window background is
        // read.
        if (alertDialog != null) {
            alertDialog.show();

            View alertDialogView = alertDialog.getWindow().getDecorView();
            Drawable background = alertDialogView.getBackground();
            // Multiplying by black zeroes every color channel and adding light gray then sets each
            // to light gray, so the whole background turns light gray while its alpha is kept.
            background.setColorFilter(new LightingColorFilter(Color.BLACK, Color.LTGRAY));
        }
    }

    /**
     * A null icon hides only the icon; the label is always made visible and set to text, and a
     * shown icon is tinted with the color named "green" as resolved for this context.
     */
    public void setBottomRightButton(LarkImage largeIcon, String text) {
        if (largeIcon != null) {
            bottomRightButtonIcon.setVisibility(View.VISIBLE);
            bottomRightButtonIcon.setColorFilter(LarkColor.fromText("green").get(this));
            bottomRightButtonIcon.setImageResource(largeIcon.getId());
        }
        else {
            bottomRightButtonIcon.setVisibility(View.GONE);
        }

        bottomRightButtonText.setVisibility(View.VISIBLE);
        bottomRightButtonText.setText(text);
    }

    /**
     * The left button never shows an icon; its label is always made visible with the given text.
     */
    public void setBottomLeftButtonText(LarkImage largeIcon, String text) {
        bottomLeftButtonIcon.setVisibility(View.GONE);

        bottomLeftButtonText.setVisibility(View.VISIBLE);
        bottomLeftButtonText.setText(text);
    }

    // Progress bar
    public Double getProgressBarWidth() {
        // Gives the bar's width in pixels only while it is VISIBLE; INVISIBLE or GONE yield null,
        // and before layout the width is 0.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return (double) progressBar.getWidth();
        }
        else {
            return null;
        }
    }

    // Activity Result Handler
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, goes to the presenter; super is not called.
        presenter.handleActivityResult(requestCode, resultCode, data);

    }

    public void showTopRightText() {
        topRightText.setVisibility(View.VISIBLE);
    }

    public void hideTopRightText() {
        topRightText.setVisibility(View.GONE);
    }

    public void showBottomRightButton() {
        bottomRightButton.setVisibility(View.VISIBLE);
    }

    public void hideBottomRightButton() {
        // The bottom buttons are hidden with INVISIBLE rather than GONE, so they keep their space
        // and the layout does not shift; the top-right text uses GONE.
        bottomRightButton.setVisibility(View.INVISIBLE);
    }

    public void showBottomLeftButton() {
        bottomLeftButton.setVisibility(View.VISIBLE);
    }

    public void hideBottomLeftButton() {
        bottomLeftButton.setVisibility(View.INVISIBLE);
    }
}
