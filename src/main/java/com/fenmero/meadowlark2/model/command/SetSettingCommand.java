package com.fenmero.meadowlark2.model.command;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.utility.UserUtils;

/**
 * Stores a value of any JSON type under a key from JSON through UserUtils.setPreference and always
 * reports success.
 */
public class SetSettingCommand extends Command {

    @JsonProperty("key")
    private String key;

    @JsonProperty("value")
    private Object value;

    @Override
    public boolean run(CommandPresenter presenter) {
        UserUtils.setPreference(key, value);
        return true;
    }
}
