/*
 * Picker styles that Jackson maps to and from the JSON names calendar and spinner.
 */
package com.fenmero.meadowlark2.utility.misc;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum DatePickerDialogs$DatePickerType {
    @JsonProperty("calendar")
    CALENDAR,
    @JsonProperty("spinner")
    SPINNER
}
