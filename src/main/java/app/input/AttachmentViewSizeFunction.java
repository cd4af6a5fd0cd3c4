package app.input;

import android.content.Context;

import com.fenmero.meadowlark2.model.Attachment;

import io.reactivex.functions.Function;

/**
 * Maps an attachment to its conversation view size, as an Observable, for the stored context.
 */
public final class AttachmentViewSizeFunction implements Function {
    public final Context context;

    public AttachmentViewSizeFunction(Context context) {
        this.context = context;
    }

    @Override
    public final Object apply(Object obj) {
        return ((Attachment) obj).getViewSizeInConversation(context).toObservable();
    }
}
