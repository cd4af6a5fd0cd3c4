package com.fenmero.meadowlark2.utility;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;
import java.util.List;

public class DeepLinkUtils {
    public static AlertDialog dialog;

    public interface CommandExecutor {
       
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
}
