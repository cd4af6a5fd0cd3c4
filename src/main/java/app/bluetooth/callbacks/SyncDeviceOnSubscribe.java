/*
 * Shows the sync alert dialog for one device key when a Completable is subscribed. The key also
 * picks the alert text from the presenter's alerts map. The emitter is passed to the dialog
 * builder, and this method itself never completes or fails it.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.IHealthSyncPresenter;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

public final class SyncDeviceOnSubscribe implements CompletableOnSubscribe {
    public final String deviceKey;
    public final IHealthSyncPresenter presenter;

    @Override
    public final void subscribe(CompletableEmitter completableEmitter) {
        presenter.activity.showAlertDialog(ActivityUtils.buildAlertDialog(presenter, deviceKey, presenter.alerts.get(deviceKey), completableEmitter, presenter.activity.getProgressBarWidth()));
    }

    public SyncDeviceOnSubscribe(IHealthSyncPresenter iHealthSyncPresenter, String deviceKey) {
        this.presenter = iHealthSyncPresenter;
        this.deviceKey = deviceKey;
    }
}
