/*
 * Pairs a form id with a map of field values, written as "formId" and "values". The map values may
 * be any object Jackson can write.
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class FormSubmissionRequest {
    @JsonProperty("formId")
    private final String formId;

    @JsonProperty("values")
    private final Map<String, Object> values;

    public FormSubmissionRequest(String formId, Map<String, Object> values) {
        this.formId = formId;
        this.values = values;
    }
}
