package com.fenmero.meadowlark2.utility;

import android.app.Activity;

/**
 * Types shared by the multistep device screens and the alert dialogs they show.
 */
public class AlertUtils {

    /**
     * A screen that shows alerts. The alert dialog asks it for its activity, and a link inside an
     * alert hands the key of the alert to open next to onAction.
     */
    public interface AlertInterface {
        Activity getActivity();

        void onAction(String action);
    }
}
