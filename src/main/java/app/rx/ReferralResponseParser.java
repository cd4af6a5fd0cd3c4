/*
 * Flat-map step for the successful-referrals response. It parses the body into
 * ReferralUtils.successfulReferrals, caches the raw JSON in app preferences under
 * "successful_referrals", and continues with an empty Completable.
 */
package app.rx;

import androidx.annotation.NonNull;

import com.fenmero.meadowlark2.model.SuccessfulReferralsResponse;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.ReferralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.completable.CompletableEmpty;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public final class ReferralResponseParser implements Function<ResponseBody, CompletableSource> {

    public static final ReferralResponseParser INSTANCE = new ReferralResponseParser();

    /** Stores the successful referrals of the response and completes. */
    @Override
    public CompletableSource apply(@NonNull final ResponseBody response)
            throws Exception {
        ArrayList<String> referralPartners = ReferralUtils.referralPartners;
        // string() reads and closes the body, so the text is kept in a local for both parsing and
        // caching.
        String responseStr = response.string();
        // A parse failure throws before the preference write, which leaves the previously cached
        // JSON in place.
        ReferralUtils.successfulReferrals = ServerInterface.getObjectMapper().readValue(responseStr, SuccessfulReferralsResponse.class);
        UserUtils.getAppPreferences().edit().putString("successful_referrals", responseStr).apply();
        return CompletableEmpty.INSTANCE;
    }
}
