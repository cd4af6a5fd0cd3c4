/*
 * Forwards a click to the held AddressInputActivity, which submits the entered address.
 */
package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.activity.AddressInputActivity;

public final class AddressInputClickListener implements View.OnClickListener {

    public final AddressInputActivity activity;

    public AddressInputClickListener(AddressInputActivity addressInputActivity) {
        this.activity = addressInputActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.submitAddress();
    }
}
