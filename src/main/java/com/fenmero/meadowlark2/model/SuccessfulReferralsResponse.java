/*
 * Models a server response listing successful referrals. Jackson fills it from a JSON object whose
 * "referrals" array becomes a list of SuccessfulReferral entries. Jackson writes the private
 * fields directly through their @JsonProperty annotations, so both classes expose getters only and
 * need no setters.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class SuccessfulReferralsResponse {

    @JsonProperty("referrals")
    private ArrayList<SuccessfulReferral> referrals;

    public ArrayList<SuccessfulReferral> getReferrals() {
        return referrals;
    }

    /**
     * Implements Serializable, unlike the outer response, so single entries can be serialized on
     * their own.
     */
    public static class SuccessfulReferral implements Serializable {

        @JsonProperty("claimCode")
        private String claimCode;

        @JsonProperty("claimUrl")
        private String claimUrl;

        @JsonProperty("referralProgramTitle")
        private String referralProgramTitle;

        @JsonProperty("referredUserFirstName")
        private String referredUserFirstName;

        @JsonProperty("rewardImageUrl")
        private String rewardImageUrl;

        /**
         * The time and the value arrive as ready-made strings and are returned unparsed.
         */
        @JsonProperty("timestampString")
        private String timestampString;

        @JsonProperty("valueString")
        private String valueString;

        public SuccessfulReferral() {}

        public String getClaimCode() {
            return claimCode;
        }

        public String getClaimUrl() {
            return claimUrl;
        }

        public String getReferralProgramTitle() {
            return referralProgramTitle;
        }

        public String getReferredUserFirstName() {
            return referredUserFirstName;
        }

        public String getRewardImageUrl() {
            return rewardImageUrl;
        }

        public String getTimestampString() {
            return timestampString;
        }

        public String getValueString() {
            return valueString;
        }
    }
}
