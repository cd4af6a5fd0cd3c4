/*
 * Passes each sync response from the server to ActivityUtils.handleSyncResponse, together with the
 * context captured at construction; it adds no logic of its own.
 */
package app.bluetooth.callbacks;

import android.content.Context;

import com.fenmero.meadowlark2.model.DataSyncResponse;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

public final class DataSyncResponseConsumer implements Consumer<DataSyncResponse> {

    public final Context context;

    public DataSyncResponseConsumer(Context context) {
        this.context = context;
    }

    @Override
    public void accept(DataSyncResponse dataSyncResponse) {
        ActivityUtils.handleSyncResponse(dataSyncResponse, context);
    }
}
