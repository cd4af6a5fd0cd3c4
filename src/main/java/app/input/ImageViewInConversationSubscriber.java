package app.input;

import android.content.Context;

import com.fenmero.meadowlark2.model.Attachment;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.Objects;

public final class ImageViewInConversationSubscriber implements SingleOnSubscribe {
    public final Attachment.Image image;

    public final Context context;

    public ImageViewInConversationSubscriber(Attachment.Image image, Context context) {
        this.image = image;
        this.context = context;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        Objects.requireNonNull(image);
        try {
            // Exceptions thrown here are passed to the emitter's onError() rather than escaping
            // subscribe; a null image throws before the try.
            image.getViewInConversation(context, emitter);
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
