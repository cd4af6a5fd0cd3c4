/*
 * Lets poll ticks through only while the presenter has no connection request pending; the field is
 * read on every tick, and the tick value is ignored.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.IHealthSyncPresenter;

import io.reactivex.functions.Predicate;

public final class SyncNotPendingFilter implements Predicate<Long> {

    public final IHealthSyncPresenter presenter;

    public SyncNotPendingFilter(IHealthSyncPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean test(Long aLong) {
        return !presenter.connectionRequested;
    }
}
