/*
 * Dialog button listener that runs the held command with the held presenter when clicked.
 */
package app.rx;

import android.content.DialogInterface;

import com.fenmero.meadowlark2.model.command.Command;

public final class CommandRunListener implements DialogInterface.OnClickListener {
    public final Command                    command;
    public final Command.CommandPresenter   presenter;

    public CommandRunListener(Command command, Command.CommandPresenter presenter) {
        this.command   = command;
        this.presenter = presenter;
    }

    /**
     * The button index is ignored, so attach this only to the button that should run the command.
     */
    @Override public void onClick(DialogInterface dialog, int which) {
        command.run(presenter);
    }
}
