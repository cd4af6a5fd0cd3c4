/*
 * Opens the missions screen from the data tab, with a slide-in transition. It chooses the overview
 * screen when the new mission UI flag is on and the older missions screen otherwise.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.DataTabActivity;
import com.fenmero.meadowlark2.activity.MissionsActivity;
import com.fenmero.meadowlark2.activity.MissionsOverviewActivity;
import com.fenmero.meadowlark2.utility.UserUtils;

import java.util.Objects;

public final class MissionsNavClickListener implements View.OnClickListener {
    public final DataTabActivity activity;

    public MissionsNavClickListener(DataTabActivity dataTabActivity) {
        this.activity = dataTabActivity;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(activity);
        if (UserUtils.isNewMissionUiEnabled()) {
            activity.startActivity(new Intent(activity, MissionsOverviewActivity.class));
        } else {
            activity.startActivity(new Intent(activity, MissionsActivity.class));
        }
        // Called right after startActivity so that the slide animation applies to this launch.
        activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
    }
}
