/*
 * A selectable FormRow card with a title, supertitle, description, icon, value string, selection
 * images and a confirmation for deselecting. Lombok generates only getters for it.
 */
package com.fenmero.meadowlark2.model.forms;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.Attachment;
import lombok.Getter;

@Getter
public final class SelectableCard extends FormRow {

    @JsonProperty("description")
    private Description description;
    /**
     * The JSON key is image, but the field and its getter are named icon.
     */
    @JsonProperty("image")
    private Attachment.ImageElement icon;
    @JsonProperty("onDeselectConfirmation")
    private OnDeselectConfirmation onDeselectConfirmation;
    @JsonProperty("selectionIndicator")
    private SelectionIndicator selectionIndicator;
    /**
     * super title
     */
    @JsonProperty("supertitle")
    private Attachment.Text supertitle;
    /**
     * title
     */
    @JsonProperty("title")
    private Attachment.Text title;
    @JsonProperty("value")
    private String value;

}
