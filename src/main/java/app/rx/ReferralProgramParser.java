/*
 * Handles a referral program response: the body text is parsed into a ReferralProgram kept in
 * ReferralUtils, and the same raw JSON is saved in app preferences under "referral_program". An
 * empty Completable is returned so the chain goes on at once.
 */
package app.rx;

import com.fenmero.meadowlark2.model.ReferralProgram;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.ReferralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.completable.CompletableEmpty;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public final class ReferralProgramParser implements Function<ResponseBody, CompletableSource> {

    public static final ReferralProgramParser INSTANCE =
            new ReferralProgramParser();

    @Override
    public CompletableSource apply(final ResponseBody responseBody)
            throws Exception {
        final ArrayList<String> partners = ReferralUtils.referralPartners;
        // The body is read as a string once and reused for both parsing and storage; if parsing
        // throws, the preference is not written.
        final String jsonValue = responseBody.string();
        ReferralUtils.referralProgram = ServerInterface.getObjectMapper().readValue(jsonValue,
                ReferralProgram.class);
        UserUtils.getAppPreferences().edit().putString("referral_program",
                jsonValue).apply();
        return CompletableEmpty.INSTANCE;
    }
}
