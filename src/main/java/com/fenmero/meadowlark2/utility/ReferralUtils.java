/*
 * Holds referral state in static fields shared across the app. loadReferralProgram refreshes the
 * program from JSON stored in the app preferences.
 */
package com.fenmero.meadowlark2.utility;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenmero.meadowlark2.model.ReferralProgram;
import com.fenmero.meadowlark2.model.SuccessfulReferralsResponse;
import com.fenmero.meadowlark2.server.ServerInterface;

import java.util.ArrayList;

import timber.log.Timber;

public class ReferralUtils {
    public static SuccessfulReferralsResponse successfulReferrals;
    /**
     * Filled once in the static block below with two partner keys.
     */
    public static final ArrayList<String> referralPartners = new ArrayList<>();
    public static ReferralProgram referralProgram;

    static {
        referralPartners.add("highmark");
        referralPartners.add("healthPartners");
    }

    /**
     * Deserializes the "referral_program" preference. If the read throws, the exception is only
     * logged, and the previously held program (possibly null) is returned.
     */
    public static ReferralProgram loadReferralProgram() {
        ObjectMapper mapper = ServerInterface.getObjectMapper();
        try {
            referralProgram = mapper.readValue(UserUtils.getAppPreferences().getString("referral_program", null), ReferralProgram.class);
        } catch (Exception e) {
            Timber.d(e);
        }
        return referralProgram;
    }

}
