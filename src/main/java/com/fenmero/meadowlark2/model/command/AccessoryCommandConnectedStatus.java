/*
 * Adds a timeout to the accessory fields, read from JSON and 0.0 when absent, and reports itself
 * as a blocking command.
 */
package com.fenmero.meadowlark2.model.command;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AccessoryCommandConnectedStatus extends AccessoryCommand {

    @JsonProperty("timeout")
    public Double timeout = 0.0;

    public Double getTimeout() {
        return timeout;
    }

    @Override
    public Boolean isBlockingCommand() {
        return true;
    }
}
