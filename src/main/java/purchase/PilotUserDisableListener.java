/*
 * Dialog button handler that turns the pilot-user server preference off and marks it dirty. It
 * then reinitializes the user utilities with the presenter's activity and leaves the screen
 * through onBackPressed, whichever button was pressed.
 */
package purchase;

import android.content.DialogInterface;

import com.fenmero.meadowlark2.model.command.Command;
import com.fenmero.meadowlark2.utility.UserUtils;

public final class PilotUserDisableListener implements DialogInterface.OnClickListener {
    public final Command.CommandPresenter presenter;

    @Override public final void onClick(DialogInterface dialog, int which) {
        Command.CommandPresenter presenter = this.presenter;

        UserUtils.getServerPreferences().edit().putBoolean("account_isPilotUser", false).apply();

        UserUtils.markPreferenceDirty("account_isPilotUser");
        UserUtils.initialize(presenter.getActivity());

        presenter.getActivity().onBackPressed();
    }

    public PilotUserDisableListener(Command.CommandPresenter presenter) {
        this.presenter = presenter;
    }
}
