/*
 * Parses a server response body into a MissionsOverview, makes it the current UserUtils overview,
 * caches its raw JSON, and returns it as a Single for a flatMap step.
 */
package app.rx;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.model.MissionsOverview;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

public final class MissionsOverviewLoader implements Function {
    public static final MissionsOverviewLoader INSTANCE = new MissionsOverviewLoader();

    public MissionsOverviewLoader() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        ResponseBody responseBody = (ResponseBody) obj;
        Regions regions = UserUtils.awsRegion;
        // string() consumes the body, which can be read only once, so the same text serves both
        // the parsing and the caching below.
        String jsonString = responseBody.string();
        UserUtils.missionsOverview = ServerInterface.getObjectMapper().readValue(jsonString, MissionsOverview.class);
        // Removing the saved current mission means MissionsOverviewResolver cannot later restore
        // an old mission onto this overview. A parse failure above throws before anything is
        // cached.
        UserUtils.getAppPreferences().edit().putString("missions_overview", jsonString).remove("current_mission").apply();
        return Single.just(UserUtils.missionsOverview);
    }
}
