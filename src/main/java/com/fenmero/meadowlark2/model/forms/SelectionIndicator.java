/*
 * Pairs the two images a selectable row uses to show its state, one for selected and one for
 * unselected. SelectableCard holds one of these.
 */
package com.fenmero.meadowlark2.model.forms;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.Attachment;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
public final class SelectionIndicator implements Serializable {

    /**
     * selected image
     */
    @JsonProperty("selected")
    private Attachment.ImageElement selected;
    /**
     * unselected image
     */
    @JsonProperty("unselected")
    private Attachment.ImageElement unselected;

}
