/*
 * Shows the presenter's alert for one key as a dialog, handing the Completable's emitter to
 * ActivityUtils.buildAlertDialog.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.IHealthGlucometerPresenter;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

public final class GlucometerAlertSubscriber implements CompletableOnSubscribe {

    public final IHealthGlucometerPresenter presenter;
    public final String key;

    public GlucometerAlertSubscriber(IHealthGlucometerPresenter presenter, String key) {
        this.presenter = presenter;
        this.key = key;
    }

    @Override
    public void subscribe(CompletableEmitter emitter) {
        // Nothing here completes or fails the emitter, so the Completable ends only through what
        // the built dialog does with it; a key missing from alerts passes null.
        presenter.activity.showAlertDialog(ActivityUtils.buildAlertDialog(presenter,
                key,
                presenter.alerts.get(key),
                emitter,
                presenter.activity.getProgressBarWidth()));
    }
}
