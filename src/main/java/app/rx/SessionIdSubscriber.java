/*
 * Emits an AccessResponse built from the device token. It blocks on UserUtils.fetchDeviceToken and
 * fails with an error when the token is the "null" marker. Otherwise it saves the token through
 * setLarkToken before emitting the response.
 */
package app.rx;

import com.fenmero.meadowlark2.model.AccessResponse;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class SessionIdSubscriber implements SingleOnSubscribe {

    public static final SessionIdSubscriber INSTANCE = new SessionIdSubscriber();

    @Override
    public final void subscribe(SingleEmitter emitter) {

        // blockingGet holds the subscribing thread until the token arrives.
        String sessionId = (String) UserUtils.fetchDeviceToken().blockingGet();

        if (sessionId.equals("null")) {
            Throwable error = new Throwable("Unexpected null Amplify session id");
            emitter.onError(error);
        } else {
            UserUtils.setLarkToken(sessionId, false);
            AccessResponse.Token token = new AccessResponse.Token("", sessionId);
            AccessResponse response = new AccessResponse(token, false);
            emitter.onSuccess(response);
        }
    }
}
