/*
 * Completion path of a restore-purchase call, which receives no value: it shows the
 * restore-success message on the presenter's view and then hides the dialog, like
 * RestorePurchaseErrorConsumer but with nothing logged.
 */
package purchase;

import androidx.appcompat.app.AlertDialog;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.command.Command;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Action;

public final class RestorePurchaseSuccessAction implements Action {
    public final Command.CommandPresenter presenter;

    public final AlertDialog dialog;

    @Override public final void run() {
        Command.CommandPresenter presenter = this.presenter;

        ActivityUtils.showMessage(presenter.getView(), R.string.restore_purchase_success);

        dialog.hide();
    }

    public RestorePurchaseSuccessAction(Command.CommandPresenter presenter, AlertDialog dialog) {
        this.presenter = presenter;
        this.dialog    = dialog;
    }
}
