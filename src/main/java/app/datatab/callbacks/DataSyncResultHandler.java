/*
 * Rx consumer that hands each DataSyncResponse to ActivityUtils.handleSyncResponse with the blood
 * glucose fragment's context; BloodGlucoseResultHandler subscribes it to the sync stream it
 * starts.
 */
package app.datatab.callbacks;

import com.fenmero.meadowlark2.activity.datatab.BloodGlucoseDataTabFragment;
import com.fenmero.meadowlark2.model.DataSyncResponse;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

public final class DataSyncResultHandler implements Consumer {
    public final BloodGlucoseDataTabFragment fragment;

    public DataSyncResultHandler(BloodGlucoseDataTabFragment bloodGlucoseDataTabFragment) {
        this.fragment = bloodGlucoseDataTabFragment;
    }

    @Override
    public final void accept(Object obj) {
        ActivityUtils.handleSyncResponse((DataSyncResponse) obj, this.fragment.getContext());
    }
}
