package com.fenmero.meadowlark2.model.command;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Carries only a uuid. run is not overridden here.
 */
public class ConfirmSleepCommand extends Command {

    @JsonProperty("uuid")
    public String uuid;

    public String getUuid() {
        return uuid;
    }
}
