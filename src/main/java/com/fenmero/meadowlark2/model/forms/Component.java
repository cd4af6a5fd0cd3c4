package com.fenmero.meadowlark2.model.forms;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.command.Command;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * @see FormTableComponent
 */
@Getter
@Setter
public class Component implements Serializable {

    /**
     * commands of the component
     */
    @JsonProperty("actions")
    private List<Command> actions;
    /**
     * the background color of the card
     */
    @JsonProperty("backgroundColor")
    private String backgroundColor;
    /**
     * Title
     */
    @JsonProperty("title")
    private Attachment.Text title;
    /**
     * component type
     */
    @JsonProperty("type")
    private String type;

}
