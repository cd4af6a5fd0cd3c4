/*
 * Rx consumer for input results on the blood glucose tab: it logs the result's serverInput key
 * and, for most keys, starts a sync of pending events whose responses go to DataSyncResultHandler
 * and whose errors go to ErrorLogConsumer.
 */
package app.datatab.callbacks;

import com.fenmero.meadowlark2.activity.datatab.BloodGlucoseDataTabFragment;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

import java.util.Objects;

import timber.log.Timber;

public final class BloodGlucoseResultHandler implements Consumer {
    public final BloodGlucoseDataTabFragment fragment;

    public BloodGlucoseResultHandler(BloodGlucoseDataTabFragment bloodGlucoseDataTabFragment) {
        this.fragment = bloodGlucoseDataTabFragment;
    }

    @Override
    public final void accept(Object obj) {
        InputResult inputResult = (InputResult) obj;
        Objects.requireNonNull(fragment);
        Timber.d(inputResult.serverInput, new Object[0]);
        // Only a canceled measurement, a transfer with no new data or a failed measurement skip
        // the sync; any other key, unknown ones included, triggers it.
        if (!inputResult.serverInput.equals("status.bluetooth.measure.canceled") && !inputResult.serverInput.equals("status.bluetooth.transfer.successful.noNewData") && !inputResult.serverInput.equals("status.bluetooth.measure.failed")) {
            ActivityUtils.getEventsToSync(fragment.getContext()).flatMap(DataSyncMapper.INSTANCE).subscribe(new DataSyncResultHandler(fragment), ErrorLogConsumer.INSTANCE);
        }
    }
}
