/*
 * Click listener that opens InAppPurchaseActivity from the data tab screen with
 * startActivityForResult under request code 101.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.DataTabActivity;
import com.fenmero.meadowlark2.activity.InAppPurchaseActivity;

import java.util.Objects;

public final class InAppPurchaseClickListener implements View.OnClickListener {
    public final DataTabActivity activity;

    public InAppPurchaseClickListener(DataTabActivity dataTabActivity) {
        this.activity = dataTabActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DataTabActivity dataTabActivity = this.activity;
        Objects.requireNonNull(dataTabActivity);
        dataTabActivity.startActivityForResult(new Intent(dataTabActivity, (Class<?>) InAppPurchaseActivity.class), 101);
        // This runs immediately after the launch so that the slide animations replace the default
        // transition for this start.
        dataTabActivity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
    }
}
