package com.fenmero.meadowlark2.model;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import timber.log.Timber;

/**
 * Glide listener that records the loaded drawable's intrinsic size on the owning Image.
 */
public class Attachment$Image$1 implements RequestListener<Drawable> {
    public final Attachment.Image this$0;

    public Attachment$Image$1(Attachment.Image image) {
        this.this$0 = image;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
        Timber.d(e);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
        this.this$0.resourceWidth = drawable.getIntrinsicWidth();
        this.this$0.resourceHeight = drawable.getIntrinsicHeight();
        // Returning false lets Glide still deliver the drawable to the target.
        return false;
    }
}
