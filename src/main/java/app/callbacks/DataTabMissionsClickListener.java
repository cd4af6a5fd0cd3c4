/*
 * Click handler on the old data tab that opens the missions list with a plain startActivity, so no
 * result comes back. It swaps the default transition for the slide-in animations.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.DataTabOldActivity;
import com.fenmero.meadowlark2.activity.MissionsListActivity;

public final class DataTabMissionsClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        DataTabOldActivity activity = this.activity;

        Intent intent = new Intent(activity, MissionsListActivity.class);
        activity.startActivity(intent);
        // Must follow startActivity immediately to apply to this launch.
        activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
    }

    final DataTabOldActivity activity;

    public DataTabMissionsClickListener(DataTabOldActivity activity) {

        this.activity = activity;
    }
}
