/*
 * Glide target for a loaded bitmap. The bitmap is first saved as the local profile photo through
 * UserUtils.saveProfilePhoto, then shown in the given ImageView; a null view only skips the
 * display.
 */
package com.fenmero.meadowlark2.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ProfileImageTarget extends SimpleTarget<Bitmap> {

    public final Context context;
    public final ImageView imageView;

    public ProfileImageTarget(Context context, ImageView imageView) {
        super();
        this.context = context;
        this.imageView = imageView;
    }


    @Override
    public void onResourceReady(Bitmap bitmap, Transition transition) {

        UserUtils.saveProfilePhoto(this.context, bitmap);

        if (this.imageView != null) {

            this.imageView.setImageBitmap(bitmap);

        }

    }
}
