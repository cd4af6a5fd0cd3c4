package com.fenmero.meadowlark2.model.forms;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Carries only the hint text used when an item check fails.
 */
@Getter
@Setter
public final class ValidationRule implements Serializable {

    /**
     * tips after the failure of an item check
     */
    @JsonProperty("hint")
    private String hint;

}
