/*
 * Parses a server response holding the program list and stores it in UserUtils. It rebuilds the
 * ActivityUtils plansBySku map from every plan of every program and saves the raw JSON in app
 * preferences under "programs_list". It then returns an already completed Completable for the
 * chain to continue.
 */
package app.rx;

import com.fenmero.meadowlark2.model.Program;
import com.fenmero.meadowlark2.model.ProgramsList;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.completable.CompletableEmpty;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

public final class ProgramsParser implements Function<ResponseBody, CompletableSource> {
    public static final ProgramsParser instance = new ProgramsParser();

    @Override public CompletableSource apply(ResponseBody responseBody) throws IOException {
        // string() reads the whole body and can be called only once on an OkHttp ResponseBody.
        String              body = responseBody.string();

        // A parse failure throws IOException here, before either global field or the preferences
        // are changed.
        UserUtils.programsList = ServerInterface.getObjectMapper().readValue(
                body,
                ProgramsList.class
        );
        // A new map replaces the old one, so plans absent from this response disappear; a
        // duplicate sku keeps the last plan seen.
        ActivityUtils.plansBySku = new HashMap<>();

        for (Program p : UserUtils.programsList.getPrograms()) {
            for (Program.Plan plan : p.getPlans()) {
                ActivityUtils.plansBySku.put(plan.getSkuId(), plan);
            }
        }

        // apply() saves the preference asynchronously and does not report write failures.
        UserUtils.getAppPreferences().edit().putString("programs_list", body).apply();

        return CompletableEmpty.INSTANCE;
    }
}
