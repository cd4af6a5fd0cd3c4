/*
 * An Action that removes the stored key from the presenter's handledStates each time it runs; the
 * key is fixed at construction.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.IHealthGlucometerPresenter;

import io.reactivex.functions.Action;

public final class GlucometerEntryRemover implements Action {

    public final IHealthGlucometerPresenter presenter;
    public final String key;

    public GlucometerEntryRemover(IHealthGlucometerPresenter presenter, String key) {
        this.presenter = presenter;
        this.key = key;
    }

    @Override
    public void run() {
        presenter.handledStates.remove(key);
    }
}
