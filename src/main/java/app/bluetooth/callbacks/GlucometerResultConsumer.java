/*
 * Reacts to a returned activity result by showing the glucometer alert whose key the result
 * carries.
 */
package app.bluetooth.callbacks;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.fenmero.meadowlark2.controller.IHealthGlucometerPresenter;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

import rx_activity_result2.Result;

public final class GlucometerResultConsumer implements Consumer<Result> {

    public final IHealthGlucometerPresenter presenter;

    public GlucometerResultConsumer(IHealthGlucometerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Result result) {
        // Only acts when result.data() is present and result.resultCode() equals RESULT_OK; anything else is
        // silently ignored.
        if (result.data() != null && result.resultCode() == Activity.RESULT_OK) {
            // The alert key comes from the "text" extra; when that extra is absent, the key is
            // null and alerts.get(null) decides what alert, if any, is passed on.
            String key = result.data().getStringExtra("text");
            // Null goes where GlucometerAlertSubscriber passes its emitter, because no Completable
            // is involved for this dialog.
            AlertDialog alertDialog = ActivityUtils.buildAlertDialog(presenter,
                    key,
                    presenter.alerts.get(key),
                    null,
                    presenter.activity.getProgressBarWidth());
            presenter.activity.showAlertDialog(alertDialog);
        }
    }
}
