/*
 * Carries an error-info string and a report-info string, written as "errorInfo" and "reportInfo".
 * The fields are not final but have no setters.
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReportInfoRequest {

    @JsonProperty("errorInfo")
    private String errorInfo;

    @JsonProperty("reportInfo")
    private String reportInfo;

    public ReportInfoRequest(String errorInfo, String reportInfo) {
        this.errorInfo = errorInfo;
        this.reportInfo = reportInfo;
    }
}
