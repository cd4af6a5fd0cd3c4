package com.fenmero.meadowlark2.model.forms;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.Attachment;
import lombok.Getter;

/**
 * No setters, so these values are set only by deserialization through the annotated fields.
 */
@Getter
public final class Description {

    /**
     * Text displayed when the caret is expanded
     */
    @JsonProperty("collapseTitle")
    private Attachment.Text collapseTitle;
    /**
     * Text displayed when the caret is collapsed
     */
    @JsonProperty("expandTitle")
    private Attachment.Text expandTitle;
    /**
     * Description text
     */
    @JsonProperty("text")
    private String text;

}
