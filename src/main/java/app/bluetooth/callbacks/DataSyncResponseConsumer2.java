/*
 * Passes each emitted item to ActivityUtils.handleSyncResponse, together with the Context captured
 * when the consumer was built.
 */
package app.bluetooth.callbacks;

import android.content.Context;

import com.fenmero.meadowlark2.model.DataSyncResponse;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

public final class DataSyncResponseConsumer2 implements Consumer {
    public final Context context;

    public DataSyncResponseConsumer2(Context context) {
        this.context = context;
    }

    @Override
    public final void accept(Object obj) {
        // The cast throws ClassCastException if the stream emits anything other than a
        // DataSyncResponse.
        ActivityUtils.handleSyncResponse((DataSyncResponse) obj, context);
    }
}
