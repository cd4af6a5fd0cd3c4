/*
 * One chart entry written as JSON under short keys: e for the type, d for the date string, c for
 * integer data.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.utility.misc.Constants;

import java.util.List;

import org.joda.time.LocalDate;

public class ChartInfo {

    @JsonProperty("e")
    private String type;

    @JsonProperty("d")
    private String date;

    @JsonProperty("c")
    private List<Integer> data;

    public ChartInfo(String type, LocalDate date, List<Integer> data) {
        this.type = type;
        // The LocalDate is formatted once with Constants.isoFormat and only the string is kept.
        this.date = Constants.isoFormat.print(date);
        this.data = data;
    }

    public List<Integer> getData() {
        return data;
    }


}
