/*
 * Holds only a formId read from JSON; both the class and its getter are final.
 */
package com.fenmero.meadowlark2.model.command;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class ShowFormCommand extends Command {
    
    @JsonProperty("formId")
    private String formId;
    
    public final String getFormId() {
        return formId;
    }
}
