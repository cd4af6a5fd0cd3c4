/*
 * Mapper that reads a response body as JSON, parses it into the MissionsList held in UserUtils,
 * and saves the raw text under the missions_list app preference. It returns a Completable that
 * completes at once.
 */
package app.rx;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.model.MissionsList;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Function;
import io.reactivex.internal.operators.completable.CompletableEmpty;

import okhttp3.ResponseBody;

public final class MissionsListParser implements Function
{
    public static final MissionsListParser INSTANCE = new MissionsListParser();

    @Override
    public final Object apply(Object responseBody) throws Exception
    {
        Regions region = UserUtils.awsRegion;

        String json = ((ResponseBody) responseBody).string();

        // Parsing happens before the save. If readValue throws, nothing is written, so the saved
        // text never gets ahead of the in-memory list.
        UserUtils.missionsList = ServerInterface.getObjectMapper().readValue(json, MissionsList.class);
        UserUtils.getAppPreferences().edit().putString("missions_list", json).apply();

        return CompletableEmpty.INSTANCE;
    }
}
