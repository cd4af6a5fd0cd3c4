/*
 * Acts as the consumer for data sync responses. Each instance holds one Context for its whole
 * life, so a handler built with a short-lived Context keeps that Context reachable while the
 * handler is.
 */
package app.rx;

import android.content.Context;

import com.fenmero.meadowlark2.model.DataSyncResponse;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

public final class DataSyncHandler implements Consumer<DataSyncResponse>{
    public final Context context;

    public DataSyncHandler(Context context) {
        this.context = context;
    }

    /**
     * Persistence is delegated wholly to ActivityUtils.handleSyncResponse, using the context captured
     * at construction.
     */
    @Override public void accept(DataSyncResponse response) {
        ActivityUtils.handleSyncResponse(response, context);
    }
}
