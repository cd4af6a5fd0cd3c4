package com.fenmero.meadowlark2.utility;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import java.util.Arrays;
import java.util.List;

public class DeepLinkUtils {
    public static AlertDialog dialog;

    public interface CommandExecutor {
        void processPushCommands(String commands, String channel);
    }

    public static Integer one = 1;
    public static Integer zero = 0;
    public static Integer minusOne = -1;

    /**
     * Arrays.asList gives a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException.
     */
    public static List<String> deepLinkParams = Arrays.asList("autoLoginCode", "username", "body",
        "banner_link", "userUuid", "dobGate", "customAuthFlow", "desktoplanding_cobrandedImageHeight"
        , "desktoplanding_cobrandedImageUrl", "desktoplanding_welcomeMessage", "discount_rate",
        "offer_duration", "partner_referralCodePresignupDisplay", "referrer_name", "show_popup",
        "title", "commands");

    /**
     * What the start-up deep link check found: Branch link data, no data, or no answer from Branch
     * in time. The last skips the sync of changed settings.
     */
    public static Integer dataStatus = one;
    public static Integer noDataStatus = zero;
    public static Integer pendingDeepLink = minusOne;

    /** The progress dialog of the automatic sign-in; the sign-in error handlers dismiss it. */
    public static AppCompatDialog progressDialog;
}
