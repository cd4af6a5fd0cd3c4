/*
 * Uploads a list of events through ServerInterface.sync2 and returns the pending response as a
 * Single; the second argument is always false here.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.model.DataSyncResponse;
import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.List;

public final class ScaleListUploadFunction implements Function<List, Single<DataSyncResponse>> {

    public static final ScaleListUploadFunction instance = new ScaleListUploadFunction();

    @Override
    public Single<DataSyncResponse> apply(List events) {
        return ServerInterface.sync2(events, false);
    }
}
