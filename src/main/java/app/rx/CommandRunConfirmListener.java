/*
 * Dialog click listener that runs the stored command with its presenter whichever button was
 * pressed, since neither onClick argument is read.
 */
package app.rx;

import android.content.DialogInterface;

import com.fenmero.meadowlark2.model.command.Command;

public final class CommandRunConfirmListener
        implements android.content.DialogInterface.OnClickListener {

    public final Command command;
    public final Command.CommandPresenter presenter;

    public CommandRunConfirmListener(final Command command, final Command.CommandPresenter presenter) {
        this.command = command;
        this.presenter = presenter;
    }

    public void onClick(final android.content.DialogInterface dialogInterface, final int which) {
        this.command.run(this.presenter);
    }
}
