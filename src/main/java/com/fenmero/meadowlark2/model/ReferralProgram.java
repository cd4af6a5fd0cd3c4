/*
 * Reads a referral program from JSON, nested under a program object that holds a name, feature
 * strings and alternative link parameters. The getters reach into ProgramDetails.
 * getProgramInfoUrl tolerates a missing program or features object and returns null.
 * getBranchParameters tolerates missing link parameters but still needs program. The other getters
 * need every object on their path to be present. Features and AlternativeBranchLinkParameters are
 * built through creator constructors, so their fields are set once, at deserialization.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class ReferralProgram {

    @JsonProperty("program")
    private ProgramDetails program;

    public AlternativeBranchLinkParameters getAlternativeBranchLinkParameters() {
        return this.program.alternativeBranchLinkParameters;
    }

    public Map<String, Object> getBranchParameters() {
        // Returns null instead of failing when the alternativeBranchLinkParametersJson object was
        // absent, but program itself must be non-null.
        return (this.program.alternativeBranchLinkParameters != null) ?
                this.program.alternativeBranchLinkParameters.branchParameters :
                null;
    }

    public Features getFeaturesJson() {
        return this.program.featuresJson;
    }

    public String getHeaderImageUrl() {
        return this.program.featuresJson.headerImageUrl;
    }

    public String getName() {
        return this.program.name;
    }

    public String getProgramInfoUrl() {
        // The program or its features may be missing
        return (this.program != null && this.program.featuresJson != null) ?
                this.program.featuresJson.programInfoUrl :
                null;
    }

    public String getSubtitle() {
        return this.program.featuresJson.subtitle;
    }

    public String getTitle() {
        // The title comes from the link parameters object, not from Features, so
        // alternativeBranchLinkParametersJson must be present.
        return this.program.alternativeBranchLinkParameters.title;
    }

    public static class ProgramDetails {

        @JsonProperty("name") private String name;
        @JsonProperty("featuresJson") private Features featuresJson;
        /**
         * Mapped from the JSON key with the Json suffix; the field name drops that suffix.
         */
        @JsonProperty("alternativeBranchLinkParametersJson")
        private AlternativeBranchLinkParameters alternativeBranchLinkParameters;
    }

    public static class Features {

        private String subtitle;
        private String programInfoUrl;
        private String headerImageUrl;

        @JsonCreator
        public Features(
                @JsonProperty("subtitle") String subtitle,
                @JsonProperty("programInfoUrl") String programInfoUrl,
                @JsonProperty("headerImageUrl") String headerImageUrl) {
            this.subtitle = subtitle;
            this.programInfoUrl = programInfoUrl;
            this.headerImageUrl = headerImageUrl;
        }
    }

    public static class AlternativeBranchLinkParameters {

        private String title;
        private Map<String, Object> branchParameters;

        @JsonCreator
        public AlternativeBranchLinkParameters(
                @JsonProperty("branchParameters") Map<String, Object> branchParameters,
                @JsonProperty("title") String title) {
            this.title = title;
            this.branchParameters = branchParameters;
        }
    }
}
