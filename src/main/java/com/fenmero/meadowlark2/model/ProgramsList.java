/*
 * Wraps the JSON programs array as a readable list of Program objects.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ProgramsList {

    @JsonProperty("programs") private List<Program> programs;

    public List<Program> getPrograms() {
        return this.programs;
    }
}
