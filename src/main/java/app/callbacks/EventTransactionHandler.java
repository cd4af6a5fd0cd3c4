/*
 * For each emitted event, runs a transaction through ActivityUtils.executeTransaction. The
 * transaction deletes every stored event with the same uuid and starts the remote delete.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.PrandialConfirmationPage;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

public final class EventTransactionHandler implements Consumer
{
	public EventTransactionHandler(final PrandialConfirmationPage activity)
	{
		this.activity = activity;
	}

	public final PrandialConfirmationPage activity;

	@Override public void accept(final Object o) throws Exception
	{
		Event event = (Event) o;
		ActivityUtils.executeTransaction(new DeleteEventsByUuidTransaction(activity, event));
	}
}
