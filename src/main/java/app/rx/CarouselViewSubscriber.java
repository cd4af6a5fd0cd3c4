/*
 * Single source that asks a carousel attachment to build its conversation view for the given
 * position, hands it the emitter, and adds the returned view to the container at once. This class
 * never calls the emitter itself, so the Single finishes only through the attachment's code.
 */
package app.rx;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.fenmero.meadowlark2.model.Attachment;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class CarouselViewSubscriber implements SingleOnSubscribe
{
	public final FrameLayout container;
	public final Attachment attachment;
	public final Activity activity;
	public final Integer position;

	public CarouselViewSubscriber(FrameLayout container, Attachment attachment, Activity activity, Integer position)
	{
		this.container = container;
		this.attachment = attachment;
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void subscribe(SingleEmitter emitter)
	{
		// The attachment must be an Attachment.Carousel and position must be non-null, since it is
		// unboxed. Otherwise the cast or the unboxing throws, and RxJava reports that as an error.
		View viewInConversation = ((Attachment.Carousel) this.attachment).getViewInConversation(
				activity,
				position.intValue(),
				emitter
		);
		this.container.addView(viewInConversation);
	}
}
