/*
 * Models a confirmation with a title, a subtitle and a list of buttons. Each button pairs a title
 * with its attached commands, and SelectableCard holds one of these confirmations.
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
public final class OnDeselectConfirmation implements Serializable {

    /**
     * buttons
     *
     * @see Button
     */
    @JsonProperty("buttons")
    private List<Button> buttons;
    /**
     * subtitle
     */
    @JsonProperty("subtitle")
    private Attachment.Text subtitle;
    /**
     * title
     */
    @JsonProperty("title")
    private Attachment.Text title;

    @Getter
    @Setter
    public static final class Button implements Serializable {

        @JsonProperty("actions")
        private List<? extends Command> actions;
        @JsonProperty("title")
        private Attachment.Text title;

        public List<Command> getActions() {
            return (List<Command>) actions;
        }

    }

}
