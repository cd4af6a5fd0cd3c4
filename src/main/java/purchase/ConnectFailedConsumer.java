/*
 * Error handler for a connect attempt: whatever Throwable arrives, it shows the connect-failed
 * message on the presenter's view, and the error itself is neither logged nor inspected.
 */
package purchase;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.command.Command;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

public final class ConnectFailedConsumer implements Consumer<Throwable> {
    public final Command.CommandPresenter presenter;

    @Override public final void accept(Throwable error) {
        Command.CommandPresenter presenter = this.presenter;

        ActivityUtils.showMessage(presenter.getView(), R.string.connect_failed);
    }

    public ConnectFailedConsumer(Command.CommandPresenter presenter) {
        this.presenter = presenter;
    }
}
