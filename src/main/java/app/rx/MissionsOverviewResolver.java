/*
 * Ensures a usable MissionsOverview. An incoming overview with missions is kept; otherwise one is
 * rebuilt from the cached JSON, or from the bundled default, and the saved current mission is
 * restored onto it. The result always gets the current program's name and becomes the UserUtils
 * overview.
 */
package app.rx;

import com.amplifyframework.util.Empty;

import com.amazonaws.regions.Regions;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.model.MissionsOverview;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Function;

import timber.log.Timber;

public final class MissionsOverviewResolver implements Function {
    public static final MissionsOverviewResolver INSTANCE = new MissionsOverviewResolver();

    public MissionsOverviewResolver() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        MissionsOverview missionsOverview = (MissionsOverview) obj;
        Regions regions = UserUtils.awsRegion;
        // A null overview, or missions that Empty.check reports as empty, sends control to the
        // cached copy.
        if (missionsOverview != null && !Empty.check(missionsOverview.getMissions())) {
            missionsOverview.getCurrentMission();
        } else {
            ObjectMapper objectMapper = ServerInterface.getObjectMapper();
            try {
                String storedOverview = UserUtils.getAppPreferences().getString("missions_overview", null);
                // With no cached JSON, the incoming value is kept as it is. The bundled default is
                // read only when the cached JSON fails to parse.
                if (storedOverview != null) {
                    missionsOverview = (MissionsOverview) objectMapper.readValue(storedOverview, MissionsOverview.class);
                }
            } catch (Exception e) {
                Timber.d(e);
                // Fall back to the bundled default overview
                try {
                    missionsOverview = (MissionsOverview) objectMapper.readValue(LarkApplication.instance.getResources().openRawResource(com.fenmero.meadowlark2.R.raw.default_missions_overview), MissionsOverview.class);
                } catch (Exception e2) {
                    Timber.d(e2);
                }
            }
            try {
                // This runs after either source and restores the mission saved under
                // current_mission. Any failure is logged and skipped.
                if (UserUtils.getAppPreferences().getString("current_mission", null) != null) {
                    missionsOverview.setCurrentMission((MissionsOverview.Mission) objectMapper.readValue(UserUtils.getAppPreferences().getString("current_mission", null), MissionsOverview.Mission.class));
                }
            } catch (Exception e3) {
                Timber.d(e3);
            }
        }
        // If every source failed, the result is a new empty MissionsOverview, so a returned value
        // is never null.
        if (missionsOverview == null) {
            missionsOverview = new MissionsOverview();
        }
        missionsOverview.setProgramName(UserUtils.findProgram().getName());
        UserUtils.missionsOverview = missionsOverview;
        return missionsOverview;
    }
}
