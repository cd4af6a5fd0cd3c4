/*
 * Finishes the presenter's activity and reports the command as handled by returning true.
 */
package com.fenmero.meadowlark2.model.command;

public class DismissCommand extends Command {

    @Override
    public boolean run(CommandPresenter presenter) {
        presenter.getActivity().finish();
        return true;
    }
}
