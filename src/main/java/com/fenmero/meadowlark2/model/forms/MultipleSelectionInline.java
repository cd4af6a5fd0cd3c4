/*
 * A FormRow with a selection key and a list of option rows, each option itself a FormRow. Its
 * fields match SingleSelectionInline.
 */
package com.fenmero.meadowlark2.model.forms;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * @see FormRow
 */
@Getter
@Setter
public final class MultipleSelectionInline extends FormRow {

    /**
     * key of the selection
     */
    @JsonProperty("key")
    private String key;
    /**
     * option list
     *
     * @see FormRow
     */
    @JsonProperty("options")
    private List<? extends FormRow> options;

    /**
     * Replaces the Lombok getter and casts the wildcard options list to List<FormRow>.
     */
    public List<FormRow> getOptions() {
        return (List<FormRow>) options;
    }

}
