package com.fenmero.meadowlark2.utility;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public final class UIUtils$1 extends ViewOutlineProvider {
    public final ImageView val$imageView;
    public final int val$radius;

    public UIUtils$1(ImageView imageView, int i) {
        val$imageView = imageView;
        val$radius = i;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The bottom edge is pushed one radius below the image, so when clipped only the top
        // corners show rounded.
        outline.setRoundRect(0, 0, val$imageView.getWidth(), val$imageView.getHeight() + val$radius, (float) val$radius);
    }
}
