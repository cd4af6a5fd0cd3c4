/*
 * Click handler that opens the missions overview when the new mission UI flag is on and the older
 * missions screen otherwise, then applies a slide-in animation.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.DataTabOldActivity;
import com.fenmero.meadowlark2.activity.MissionsActivity;
import com.fenmero.meadowlark2.activity.MissionsOverviewActivity;
import com.fenmero.meadowlark2.utility.UserUtils;

public final class DataTabMissionsClickListener2 implements View.OnClickListener {

    public final DataTabOldActivity activity;

    @Override
    public final void onClick(View v) {
        if (UserUtils.isNewMissionUiEnabled()) {
            activity.startActivity(new Intent(activity, MissionsOverviewActivity.class));
        } else {
            activity.startActivity(new Intent(activity, MissionsActivity.class));
        }
        // Must come after startActivity, because the override applies to the transition that was
        // just started.
        activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
    }

    public DataTabMissionsClickListener2(DataTabOldActivity activity) {
        this.activity = activity;
    }
}
