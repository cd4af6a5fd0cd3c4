/*
 * Click listener on the data tab screen that opens the missions list with a slide-in transition.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.DataTabOldActivity;
import com.fenmero.meadowlark2.activity.MissionsListActivity;

import java.util.Objects;

public final class MissionsOpenClickListener implements View.OnClickListener {
    public final DataTabOldActivity activity;

    public MissionsOpenClickListener(DataTabOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(activity);
        Intent launchIntent = new Intent(activity, MissionsListActivity.class);
        activity.startActivity(launchIntent);
        // This call must follow startActivity so that the slide animations, not the default ones,
        // apply to this transition.
        activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
    }
}
