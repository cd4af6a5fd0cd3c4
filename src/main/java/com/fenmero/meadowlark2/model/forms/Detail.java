/*
 * Models a card made of a title, a type string for its lower layer components, a list of commands
 * and a FormBody. Jackson maps each field through its @JsonProperty key.
 */
package com.fenmero.meadowlark2.model.forms;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.command.Command;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
public final class Detail implements Serializable {

    /**
     * a list of Command Model
     */
    @JsonProperty("actions")
    private List<? extends Command> actions;
    @JsonProperty("form")
    private FormBody form;
    /**
     * card title
     */
    @JsonProperty("title")
    private Attachment.Text title;
    /**
     * type of lower layer components
     */
    @JsonProperty("type")
    private String type;

    /**
     * Lombok does not generate a getter when one with this name exists, so this method replaces
     * it. It returns the same list, cast to List<Command>.
     */
    public List<Command> getActions() {
        return (List<Command>) actions;
    }

}
