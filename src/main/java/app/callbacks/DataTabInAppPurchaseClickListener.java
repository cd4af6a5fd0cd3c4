/*
 * Click handler on the old data tab that opens the in-app purchase screen for a result, with a
 * slide-in transition.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.DataTabOldActivity;
import com.fenmero.meadowlark2.activity.InAppPurchaseActivity;

public final class DataTabInAppPurchaseClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        DataTabOldActivity activity = this.activity;
        Intent intent = new Intent(activity, InAppPurchaseActivity.class);
        // The purchase screen's result comes back to this activity's onActivityResult tagged with
        // request code 101.
        activity.startActivityForResult(intent, 101);
        // Called right after the start call so that this launch uses the slide-in animations
        // instead of the default ones.
        activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
    }

    final DataTabOldActivity activity;

    public DataTabInAppPurchaseClickListener(DataTabOldActivity activity) {

        this.activity = activity;
    }
}
