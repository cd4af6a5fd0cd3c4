/*
 * RxJava action that uploads the given event through ActivityUtils, or does nothing when the event
 * is marked ignored.
 */
package app.rx;

import android.content.Context;

import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Action;

public final class EventUploadAction implements Action
{
	public final Event event;
	public final Context context;

	public EventUploadAction(Event event, Context context)
	{
		this.event = event;
		this.context = context;
	}

	@Override
	public final void run()
	{
		if (!event.getIgnored())
		{
			ActivityUtils.uploadEvent(context, event);
		}
	}
}
