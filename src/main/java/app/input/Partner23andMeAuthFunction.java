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
        hashMap.put("refreshToken", oAuth2Result.tokenType);
        UserUtils.updatePreferenceMap("23andMe_auth", hashMap);
        Completable completable = UserUtils.listenForCompletion();
        // Block the current thread until the completable terminates
        BlockingMultiObserver observer = new BlockingMultiObserver();
        completable.d(observer);
        // A zero count means the completable already ended during subscription, so no wait is
        // needed.
        if (observer.getCount() != 0L) {
            try {
                observer.await();
            } catch (InterruptedException e) {
                // On interrupt, marks the observer cancelled and disposes its stored Disposable if
                // one is set; the access token is still returned.
                observer.cancelled = true;
                Disposable upstream = observer.c;
                if (upstream != null) {
                    upstream.dispose();
                }
            }
        }
        return oAuth2Result.accessToken;
    }

    public static final Partner23andMeAuthFunction instance = new Partner23andMeAuthFunction();
}
