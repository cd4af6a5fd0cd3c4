/*
 * Error path of a restore-purchase call: it logs the Throwable at debug level through Timber,
 * shows the restore-error message on the presenter's view and hides the dialog it was given, the
 * same dialog type that RestorePurchaseSuccessAction hides on success.
 */
package purchase;

import androidx.appcompat.app.AlertDialog;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.command.Command;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class RestorePurchaseErrorConsumer implements Consumer<Throwable> {
    public final Command.CommandPresenter presenter;

    public final AlertDialog dialog;

    @Override public final void accept(Throwable error) {
        Command.CommandPresenter presenter = this.presenter;

        Timber.d(error);

        ActivityUtils.showMessage(presenter.getView(), R.string.restore_purchase_error);

        dialog.hide();
    }

    public RestorePurchaseErrorConsumer(Command.CommandPresenter presenter, AlertDialog dialog) {
        this.presenter = presenter;
        this.dialog    = dialog;
    }
}
