package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.activity.MissionsActivity;

/**
 * Only pages below missionCount are valid targets, e.g. with 3 pages, 0 to 2 move and 3 is ignored.
 */
public final class MissionsPageClickListener implements View.OnClickListener {

    public final MissionsActivity activity;

    @Override
    public final void onClick(View v) {
        int page = activity.currentIndex;
        if (page < activity.missionCount) {
            activity.missionsView.smoothScrollToPosition(page);
        }
    }

    public MissionsPageClickListener(MissionsActivity activity) {
        this.activity = activity;
    }
}
