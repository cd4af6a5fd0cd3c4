/*
 * Clips an image to a rounded rectangle that extends radius pixels past the image bottom. The
 * bottom corners therefore fall outside the view, and only the top corners appear rounded. For
 * example, a 100x50 image with radius 16 gives the rect (0,0,100,66). Sizes come from the stored
 * imageView, not the view passed in.
 */
package com.fenmero.meadowlark2.utility;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public final class TopRoundedOutlineProvider extends ViewOutlineProvider {
    public final ImageView imageView;
    public final int radius;

    public TopRoundedOutlineProvider(ImageView imageView, int i) {
        this.imageView = imageView;
        radius = i;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, imageView.getWidth(), imageView.getHeight() + radius, (float) radius);
    }
}
