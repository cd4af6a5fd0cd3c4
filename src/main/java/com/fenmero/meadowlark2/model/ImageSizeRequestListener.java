/*
 * Glide request listener that copies the loaded drawable's intrinsic width and height onto the
 * given Attachment.Image.
 */
package com.fenmero.meadowlark2.model;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import timber.log.Timber;

public class ImageSizeRequestListener implements RequestListener<Drawable> {
    public final Attachment.Image image;

    public ImageSizeRequestListener(Attachment.Image image) {
        this.image = image;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
        // Failures are only logged; returning false lets Glide carry on with its usual failure
        // handling.
        Timber.d(e);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
        // Returning false afterwards still lets Glide set the drawable on its target; drawables
        // without an intrinsic size report -1.
        this.image.resourceWidth = drawable.getIntrinsicWidth();
        this.image.resourceHeight = drawable.getIntrinsicHeight();
        return false;
    }
}
