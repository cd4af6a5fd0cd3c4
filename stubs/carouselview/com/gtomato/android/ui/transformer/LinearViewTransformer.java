package com.gtomato.android.ui.transformer;

import android.view.View;

import com.gtomato.android.ui.widget.CarouselView;

/** Stand-in for gtomato's LinearViewTransformer: children sit side by side in a straight line, unscaled. */
public class LinearViewTransformer implements CarouselView.ViewTransformer {
    @Override
    public void transform(View view, float position) {
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationY(0f);
    }
}
