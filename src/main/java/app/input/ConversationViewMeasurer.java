/*
 * Measures an attachment's conversation view as a Single: on subscribe it builds the view for the
 * given context and hands it, with the emitter, to Attachment.getMeasuredViewSize.
 */
package app.input;

import android.content.Context;

import com.fenmero.meadowlark2.model.Attachment;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class ConversationViewMeasurer implements SingleOnSubscribe {
  public final Attachment attachment;
  public final Context context;

  public ConversationViewMeasurer(final Attachment attachment, final Context context) {
    this.attachment = attachment;
    this.context = context;
  }

  @Override
  public final void subscribe(final SingleEmitter emitter) {
    try {
      Attachment.getMeasuredViewSize(attachment.getViewInConversation(this.context), emitter);
    } catch (final Exception e) {
      // Any exception from building or measuring the view goes to onError instead of escaping
      // subscribe.
      emitter.onError(e);
    }
  }
}
