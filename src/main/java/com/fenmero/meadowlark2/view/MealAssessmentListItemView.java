package com.fenmero.meadowlark2.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.ScoreCollection;

/**
 * List item holding a score. shown tracks whether its icon layout is revealed and is set by the
 * animator listeners when each animation ends.
 */
public class MealAssessmentListItemView extends FrameLayout {

    public boolean shown;
    public ScoreCollection.Score score;
    public FrameLayout iconLayout;

    public MealAssessmentListItemView(Context context, ScoreCollection.Score score){
        super(context);
        this.score = score;
        this.shown = false;
    }

    public static FrameLayout createIconLayout(Context context, ScoreCollection.Score score, double size){
        AppCompatImageView imageView = new AppCompatImageView(context, null);
        // Size is truncated to whole pixels, for example 47.8 becomes 47. The weight of 1 only
        // applies inside a LinearLayout.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) size, (int) size, 1);
        imageView.setLayoutParams(imageParams);

        //Display image:
        Attachment.ImageElement imageElement = score.getIcon();

        // Creates a white circle/ring for the icon
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        // The 2 px white stroke forms the ring drawn around the icon.
        gd.setStroke(2, Color.WHITE);

        // Add a border overlay that looks like a ring to the image
        AppCompatImageView overlay = new AppCompatImageView(context, null);
        // Sharing the image's layout params keeps the ring the same size as the icon.
        overlay.setLayoutParams(imageParams);
        overlay.setImageDrawable(gd);

        // Load the icon into the image view and overlay
        Attachment.loadImageElement(imageElement, imageView, overlay, context);

        // Create the FrameLayout, and add the components that were previously created
        FrameLayout imageLayout = new FrameLayout(context);

        // In a FrameLayout later children draw on top, so the ring is added first and the icon is
        // drawn over it.
        imageLayout.addView(overlay);
        imageLayout.addView(imageView);

        return imageLayout;
    }
}
