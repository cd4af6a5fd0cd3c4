package app.input;

import com.fenmero.meadowlark2.model.Partner23andMe;
import com.fenmero.meadowlark2.utility.AuthUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.internal.observers.BlockingMultiObserver;

import java.util.HashMap;

/**
 * Stores the OAuth2 tokens as the "23andMe_auth" preference, waits for the completion signal, then
 * returns the access token.
 */
public final class Partner23andMeAuthFunction implements Function {
    @Override
    public final Object apply(Object obj) {
        AuthUtils.OAuth2Result oAuth2Result = (AuthUtils.OAuth2Result) obj;
        String partnerCodeName = Partner23andMe.PartnerCodeName23andMe;
        HashMap hashMap = new HashMap();
        hashMap.put("token", oAuth2Result.accessToken);
        hashMap.put("refreshToken", oAuth2Result.refreshToken);
        UserUtils.mergeMapPreference("23andMe_auth", hashMap);
        Completable completable = UserUtils.listenForCompletion();
        // Block the current thread until the completable terminates
        // An error or an interrupt is handed back, not thrown, so the access token is still
        // returned.
        completable.blockingGet();
        return oAuth2Result.accessToken;
    }

    public static final Partner23andMeAuthFunction instance = new Partner23andMeAuthFunction();
}
