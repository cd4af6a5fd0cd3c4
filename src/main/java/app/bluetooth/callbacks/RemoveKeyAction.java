/*
 * Removes one key from the presenter's requestedStates when run; a key that is absent leaves the
 * collection unchanged.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.IHealthSyncPresenter;

import io.reactivex.functions.Action;

public final class RemoveKeyAction implements Action {
    public final String key;
    public final IHealthSyncPresenter presenter;

    @Override
    public final void run() {
        presenter.requestedStates.remove(key);
    }

    public RemoveKeyAction(IHealthSyncPresenter iHealthSyncPresenter, String key) {
        this.presenter = iHealthSyncPresenter;
        this.key = key;
    }
}
