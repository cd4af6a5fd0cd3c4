/*
 * Ignores the emitted value and asks the presenter's device controller to connect, using the
 * presenter's activity.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.IHealthSyncPresenter;

import io.reactivex.functions.Consumer;

public final class SyncStartConsumer implements Consumer {
    public final IHealthSyncPresenter presenter;

    @Override
    public final void accept(Object obj) {
        presenter.deviceController.connectIfAvailable(presenter.activity);
    }

    public SyncStartConsumer(IHealthSyncPresenter iHealthSyncPresenter) {
        this.presenter = iHealthSyncPresenter;
    }
}
