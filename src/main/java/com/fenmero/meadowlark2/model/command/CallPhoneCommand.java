/*
 * Opens the phone dialer for a number when that number is valid, and otherwise shows an alert.
 * ACTION_DIAL only fills in the dialer and does not place the call. run returns true on both
 * paths, including when an invalid number only produces the alert.
 */
package com.fenmero.meadowlark2.model.command;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

public class CallPhoneCommand extends Command {

    @JsonProperty("phoneNumber")
    private String phoneNumber;

    @JsonProperty("alert")
    private String alert;

    @Override
    public boolean run(CommandPresenter presenter) {
        // The phoneNumber field is passed both as the key and as the default to getStringSetting.
        String number = UserUtils.getStringSetting(phoneNumber, phoneNumber);
        String error = alert;

        Activity activity = presenter.getActivity();

        if (ActivityUtils.isValidPhoneNumber(number)) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + number));
            activity.startActivity(callIntent);
        } else {
            // The alert text from JSON is used when present; the string resource is read only when
            // alert is null.
            if (error == null) error = activity.getText(R.string.invalid_phone_number_alert).toString();
            ActivityUtils.showAlert(activity, error);
        }

        return true;
    }
}
