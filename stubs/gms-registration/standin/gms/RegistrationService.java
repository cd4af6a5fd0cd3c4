/*
 * Stand-in for Google Play services' registration service (package com.google.android.gms, bound with the action
 * com.google.android.c2dm.intent.REGISTER), which can't be had here. It answers the token requests that Firebase
 * Instance ID sends it over a Messenger (arg1: the request's id; data: "pkg", the app's package, and "data", the
 * request: sender, scope, appid the app's instance id, ...) with a registration token that it makes for the app's
 * instance, sender and scope: the instance id, a colon and random URL-safe characters, the same token for the same
 * request. A request without a sender or an instance id is answered with the error INVALID_PARAMETERS.
 */
package standin.gms;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class RegistrationService extends Service {
    /** The tokens made so far, by package, instance id, sender and scope (Play services keeps them for the device). */
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::answer));

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private boolean answer(Message request) {
        Bundle data = request.getData().getBundle("data");
        String sender = data == null ? null : data.getString("sender");
        String instanceId = data == null ? null : data.getString("appid");
        Bundle result = new Bundle();
        if (sender == null || instanceId == null) {
            result.putString("error", "INVALID_PARAMETERS");
        } else {
            String key = request.getData().getString("pkg") + "|" + instanceId + "|" + sender + "|" + data.getString("scope");
            synchronized (TOKENS) {
                result.putString("registration_id", TOKENS.computeIfAbsent(key, any -> instanceId + ":" + randomText()));
            }
        }
        Message reply = Message.obtain();
        reply.arg1 = request.arg1;
        Bundle answer = new Bundle();
        answer.putBundle("data", result);
        reply.setData(answer);
        try {
            request.replyTo.send(reply);
        } catch (RemoteException gone) {
            // the app's process has ended
        }
        return true;
    }

    private static String randomText() {
        byte[] bytes = new byte[105];
        RANDOM.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
