/*
 * After a refresh, redraws the mission categories only when the stored missions list differs from
 * the one the activity shows.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.MissionsListActivity;
import com.fenmero.meadowlark2.model.MissionsList;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Action;

public final class MissionsListRefreshAction implements Action {

    public final MissionsListActivity activity;

    public MissionsListRefreshAction(MissionsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MissionsList list = UserUtils.getMissionsList();
        // Uses equals, so an equal list fetched again causes no redraw. The activity's field is
        // updated before showCategories runs.
        if (!activity.missionsList.equals(list)) {
            activity.missionsList = list;
            activity.showCategories(list);
        }
    }
}
