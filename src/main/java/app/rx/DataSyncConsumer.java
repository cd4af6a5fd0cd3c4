/*
 * Handles a data-sync response in three steps. It runs the response's background tasks against the
 * application instance, clears the dirty flags for the keys given at construction, and posts the
 * response's notification on the RxBus.
 */
package app.rx;

import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.RxBus;
import com.fenmero.meadowlark2.model.DataSyncResponse;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

import java.util.Set;

public final class DataSyncConsumer implements Consumer
{
	public final Set dataKeys;

	public DataSyncConsumer(Set dataKeys)
	{
		this.dataKeys = dataKeys;
	}

	@Override
	public final void accept(Object dataSyncResponse)
	{
		DataSyncResponse response = (DataSyncResponse) dataSyncResponse;
		ActivityUtils.handleBackgroundTasks(LarkApplication.instance, response.getBackgroundTasks());
		UserUtils.clearDirtyPreferences(dataKeys);
		RxBus.post(response.getNotification());
	}
}
