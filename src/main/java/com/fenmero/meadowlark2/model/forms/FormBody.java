/*
 * Holds one form: its id, a map of function details keyed by name, the FormTableComponent layout
 * that draws it, and a string-keyed map of default item values.
 */
package com.fenmero.meadowlark2.model.forms;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Map;

@Getter
@Setter
public final class FormBody implements Serializable {

    @JsonProperty("formId")
    private String formId;
    /**
     * function details
     */
    @JsonProperty("functions")
    private Map<String, String> functions;
    @JsonProperty("layout")
    private FormTableComponent layout;
    /**
     * form item default values
     */
    @JsonProperty("values")
    private Map<String, ?> values;

    /**
     * Returns the values map typed as Map<String, Object>. The cast does not copy it.
     */
    public Map<String, Object> getValues() {
        return (Map<String, Object>) values;
    }

}
