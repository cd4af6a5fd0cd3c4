/*
 * Describes a form row that can expand: a title, an image, a list of inputs and an expansion block
 * with its own subtitle and type. The outer Lombok annotations do not reach nested classes, so
 * RowExpansion and RowImage write their accessors by hand.
 */
package com.fenmero.meadowlark2.model.forms;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.Input;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
public final class ExpandableItem extends FormRow {

    @JsonProperty("expansion")
    private RowExpansion expansion;
    @JsonProperty("image")
    private RowImage image;
    @JsonProperty("input")
    private List<? extends Input> input;
    @JsonProperty("title")
    private FormTableComponent.FormText title;

    /**
     * Written by hand so Lombok skips its own getter. The cast gives callers List<Input> over the
     * same list that the field holds.
     */
    public List<Input> getInput() {
        return (List<Input>) input;
    }

    public static final class RowExpansion implements Serializable {

        @JsonProperty("subtitle")
        private FormTableComponent.FormText subtitle;
        /**
         * expansion type
         */
        @JsonProperty("type")
        private String type;

        public FormTableComponent.FormText getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(FormTableComponent.FormText subtitle) {
            this.subtitle = subtitle;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

    public static final class RowImage implements Serializable {

        @JsonProperty("image")
        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

    }

}
