/*
 * Final subscriber of the sync chain that PairingResultConsumer builds after a measurement. It
 * reads the context from the fragment on each call instead of keeping its own.
 */
package app.datatab.callbacks;

import com.fenmero.meadowlark2.activity.datatab.WeightDataTabFragment;
import com.fenmero.meadowlark2.model.DataSyncResponse;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

/**
 * Hands each sync response to ActivityUtils.handleSyncResponse with the weight fragment's
 * context.
 */
public final class SyncResponseConsumer implements Consumer {
    public final WeightDataTabFragment fragment;

    public SyncResponseConsumer(WeightDataTabFragment WeightDataTabFragment) {
        this.fragment = WeightDataTabFragment;
    }

    @Override
    public final void accept(Object obj) {
        // Each emitted item must be a DataSyncResponse; any other type throws ClassCastException
        // inside the subscriber.
        ActivityUtils.handleSyncResponse((DataSyncResponse) obj, fragment.getContext());
    }
}
