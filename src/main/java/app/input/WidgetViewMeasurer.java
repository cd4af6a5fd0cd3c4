/*
 * Measures an attachment's widget view as a Single: on subscribe it builds the view for the
 * context and passes it, with the emitter, to Attachment.getMeasuredViewSize.
 */
package app.input;

import android.content.Context;

import com.fenmero.meadowlark2.model.Attachment;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class WidgetViewMeasurer implements SingleOnSubscribe {
  public final Attachment attachment;
  public final Context context;

  public WidgetViewMeasurer(final Attachment attachment, final Context context) {
    this.attachment = attachment;
    this.context = context;
  }

  @Override
  public final void subscribe(final SingleEmitter emitter) {
    try {
      Attachment.getMeasuredViewSize(attachment.getViewInWidget(this.context), emitter);
    } catch (final Exception e) {
      // Exceptions thrown while building or measuring the view are sent to onError rather than
      // escaping subscribe.
      emitter.onError(e);
    }
  }
}
