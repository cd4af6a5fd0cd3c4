/*
 * Describes an attachment typed by its JSON "type" string: "image" becomes Image, and any other
 * value, or a missing type, becomes Unknown. Image draws itself into an ImageView from its
 * LarkImage or from a remote URL.
 */
package com.fenmero.meadowlark2.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * visible=true keeps the type string in the type field after Jackson has used it to choose the
 * subclass.
 */
@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY, property="type", visible=true, defaultImpl = UserDrivenAttachment.Unknown.class)
@JsonSubTypes({ @JsonSubTypes.Type(value= UserDrivenAttachment.Image.class, name="image")} )
public class UserDrivenAttachment implements Serializable {

    @JsonProperty("type")
    private String type;

    public UserDrivenAttachment() {

    }

    public String getType() {
        return type;
    }


    public static class Unknown extends UserDrivenAttachment {}

    public static class Image extends UserDrivenAttachment {
        @JsonProperty("image")
        private LarkImage image = LarkImage.EMPTY;

        @JsonProperty("url")
        private String url;

        public Image() {

        }

        /**
         * Prefers the Drawable that image yields for this context. Only when that is null and url
         * is set does Glide fetch the URL with a cross-fade; with neither, the view keeps what it
         * already shows.
         */
        public void loadInto(ImageView view) {
            Context context = view.getContext();
            Drawable drawable = image.get(context);

            if(drawable != null) {
                view.setImageDrawable(drawable);
            } else if(url != null) {
                Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(view);
            }
        }
    }

}
