/*
 * Wraps the validation checks for a form item. Its one rule, required, carries a ValidationRule
 * whose hint holds the failure tip.
 */
package com.fenmero.meadowlark2.model.forms;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
public final class ValidationParameter implements Serializable {

    /**
     * rule applied when the item is required
     */
    @JsonProperty("required")
    private ValidationRule required;

}
