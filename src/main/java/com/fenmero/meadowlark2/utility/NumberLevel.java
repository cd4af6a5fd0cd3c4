/*
 * Five levels, from very low to very high. Each @JsonProperty sets the lower-camel name Jackson
 * reads and writes, for example NumberLevelHigh as "numberLevelHigh".
 */
package com.fenmero.meadowlark2.utility;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum NumberLevel {
    @JsonProperty("numberLevelVeryLow")
    NumberLevelVeryLow,
    @JsonProperty("numberLevelLow")
    NumberLevelLow,
    @JsonProperty("numberLevelNormal")
    NumberLevelNormal,
    @JsonProperty("numberLevelHigh")
    NumberLevelHigh,
    @JsonProperty("numberLevelVeryHigh")
    NumberLevelVeryHigh,
}
