/*
 * Models the layout of a dynamic form card. It extends Component with a header, a footer and a
 * list of FormSection sections, and it defines FormText, the text-with-color type used by sections
 * and expandable rows. Getters cover all three fields, but only sections gets a setter.
 */
package com.fenmero.meadowlark2.model.forms;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * @see Component
 */
@Getter
public final class FormTableComponent extends Component {

    /**
     * footer of a dynamic form card
     */
    @JsonProperty("footer")
    private FormFooter footer;
    /**
     * header of a dynamic form card
     */
    @JsonProperty("header")
    private FormHeader header;
    /**
     * sections of the form
     */
    @Setter
    @JsonProperty("sections")
    private List<FormSection> sections;

    /**
     * Lombok supplies only the setters here. getComponents below is written by hand and returns
     * the wildcard list cast to List<Component>.
     */
    @Setter
    public static final class FormHeader implements Serializable {

        /**
         * components
         *
         * @see Component
         */
        @JsonProperty("components")
        private List<? extends Component> components;

        public List<Component> getComponents() {
            return (List<Component>) components;
        }
    }

    /**
     * Same shape as FormHeader: a Lombok setter and a hand-written getter that casts the stored
     * list without copying it.
     */
    @Setter
    public static final class FormFooter implements Serializable {

        /**
         * components
         *
         * @see Component
         */
        @JsonProperty("components")
        private List<? extends Component> components;

        public List<Component> getComponents() {
            return (List<Component>) components;
        }
    }

    @Getter
    @Setter
    public static final class FormText implements Serializable {

        /**
         * text content
         */
        @JsonProperty("text")
        private String text;
        /**
         * text color
         */
        @JsonProperty("textColor")
        private String textColor;

    }

}
