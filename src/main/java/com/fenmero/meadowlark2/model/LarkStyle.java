/*
 * Enum whose constants Jackson reads and writes as the lowercase strings named in their
 * @JsonProperty annotations.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum LarkStyle {
    @JsonProperty("dashed")
    DASHED,
    @JsonProperty("dotted")
    DOTTED,
    @JsonProperty("filled")
    FILLED,
    @JsonProperty("solid")
    SOLID;
}
