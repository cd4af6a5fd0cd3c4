/*
 * Maps each Long tick, whose value is unused, to a transfer attempt. A connected device runs
 * connectAndCount. Otherwise reconnection is started with no MAC address, and the result is 0.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.IHealthSyncPresenter;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import timber.log.Timber;

public final class TransferFunction implements Function {
    public final IHealthSyncPresenter presenter;

    @Override
    public final Object apply(Object obj) {
        Single single;
        Long l = (Long) obj;
        if (presenter.deviceController.isDeviceConnected()) {
            Timber.d("Call try transferring data", new Object[0]);
            single = presenter.deviceController.connectAndCount(presenter.activity);
        } else {
            Timber.d("Device not connected, calling continuouslyTryConnecting", new Object[0]);
            presenter.deviceController.continuouslyTryToConnect(presenter.activity, null);
            // Returning 0 here gives downstream a count for this tick instead of an error.
            single = Single.just(0);
        }
        return single;
    }

    public TransferFunction(IHealthSyncPresenter iHealthSyncPresenter) {
        this.presenter = iHealthSyncPresenter;
    }
}
