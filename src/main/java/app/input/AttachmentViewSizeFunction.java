package app.input;

import android.content.Context;

import com.fenmero.meadowlark2.model.Attachment;

import io.reactivex.functions.Function;

/**
 * Maps an attachment to the v() value of its conversation view size for the stored context.
 */
public final class AttachmentViewSizeFunction implements Function {
    public final Context context;

    public AttachmentViewSizeFunction(Context context) {
        this.context = context;
    }

    @Override
    public final Object apply(Object obj) {
        Context context = this.context;
        return ((Attachment) obj).getViewSizeInConversation(context).v();
    }
}
