/*
 * Adds no fields; it only overrides isBlockingCommand so that it reports true.
 */
package com.fenmero.meadowlark2.model.command;

public class BluetoothStatusCommand extends Command {

    @Override
    public Boolean isBlockingCommand() {
        return true;
    }
}
