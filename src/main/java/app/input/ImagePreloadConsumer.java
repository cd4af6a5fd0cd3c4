/*
 * Starts a Glide preload for one element of an image attachment so it is fetched ahead of display.
 */
package app.input;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.PreloadTarget;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.ImageSizeRequestListener;

import io.reactivex.functions.Consumer;

import java.util.Objects;

public final class ImagePreloadConsumer implements Consumer {
    public final Attachment.Image image;

    public ImagePreloadConsumer(Attachment.Image image) {
        this.image = image;
    }

    @Override
    public final void accept(Object obj) {
        Attachment.ImageElement imageElement = (Attachment.ImageElement) obj;
        Objects.requireNonNull(image);
        // The load uses the application instance rather than an activity. The listener is bound to
        // the parent image, not to the element, so every element preloaded by this consumer
        // reports to the same Attachment.Image.
        RequestBuilder requestBuilder = Glide.with(LarkApplication.instance).load(imageElement.getUrl()).listener(new ImageSizeRequestListener(image));
        // Preload the image at its original size
        requestBuilder.preload();
    }
}
