/*
 * Models one section of a form: a header, an Input and an ordered list of FormRow rows. Lombok
 * generates only getters on FormSection, so Jackson fills its fields through their @JsonProperty
 * annotations.
 */
package com.fenmero.meadowlark2.model.forms;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.Input;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Getter
public final class FormSection implements Serializable {

    @JsonProperty("header")
    private SectionHeader header;
    @JsonProperty("input")
    private Input input;
    /**
     * Rows of a form
     */
    @JsonProperty("rows")
    private List<FormRow> rows;

    /**
     * Lombok generates setters only for title and type. Subtitle and trailingIcon have getters
     * alone.
     */
    @Getter
    public static final class SectionHeader implements Serializable {

        /**
         * Subtitle
         */
        @JsonProperty("subtitle")
        private FormTableComponent.FormText subtitle;
        /**
         * Title
         */
        @Setter
        @JsonProperty("title")
        private FormTableComponent.FormText title;
        /**
         * A trailing icon of the header
         */
        @JsonProperty("trailingIcon")
        private Attachment.ImageElement trailingIcon;
        /**
         * Header type
         */
        @Setter
        @JsonProperty("type")
        private String type;

    }

}
