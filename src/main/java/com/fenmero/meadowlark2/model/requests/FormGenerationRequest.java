/*
 * Holds a single form id written as "formId". Unlike most sibling requests, this field is not
 * final.
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FormGenerationRequest {
    @JsonProperty("formId")
    private String formId;

    public FormGenerationRequest(String formId) {
        this.formId = formId;
    }
}
