package com.fenmero.meadowlark2.model.forms;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.Attachment;
import lombok.Getter;
import lombok.Setter;

/**
 * @see FormRow
 */
@Getter
@Setter
public final class BodyText extends FormRow {

    /**
     * rich text
     */
    @JsonProperty("body")
    private Attachment.Text body;

}
