/*
 * Handles a successful Firebase instance-ID lookup. The token is saved in the secret preferences
 * even when it is null, and a non-null token is also sent to the server, with send errors going to
 * the shared sync error handler.
 */
package com.fenmero.meadowlark2.utility;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;
import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.internal.functions.Functions;

import app.rx.SyncErrorHandler;

public final class FcmTokenSuccessListener implements OnSuccessListener {

    @Override
    public final void onSuccess(Object result) {

        InstanceIdResult instanceResult = (InstanceIdResult) result;
        String fcmToken = instanceResult.getToken();

        UserUtils.getSecretPreferences().edit().putString("fcm_token", fcmToken).apply();

        if (instanceResult.getToken() != null) {
            ServerInterface.sendDeviceToken2(instanceResult.getToken()).subscribe(Functions.EMPTY_ACTION, SyncErrorHandler.INSTANCE);
        }
    }
}
