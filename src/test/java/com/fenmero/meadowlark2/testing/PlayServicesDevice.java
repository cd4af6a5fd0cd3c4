package com.fenmero.meadowlark2.testing;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import standin.gms.RegistrationService;

/**
 * Makes Robolectric's device one with Google Play services and the Play Store installed, as a phone that
 * runs the app has: both packages signed with the certificate the Play services client library checks for, and Play
 * services' registration service (the stand-in RegistrationService), which apps bind to for their push tokens.
 */
public final class PlayServicesDevice {
    private PlayServicesDevice() {
    }

    public static void install(Context context) {
        Signature signature = new Signature(googleCertificate());
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[] {signature};
            Shadows.shadowOf(context.getPackageManager()).installPackage(info);
        }
        // Play services' own services (advertising id) run in its process, which this device has not
        Shadows.shadowOf((android.app.Application) context.getApplicationContext())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Robolectric binds an app only to its own services: a bind to Play services' registration reaches its service
        Intent register = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms");
        Shadows.shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(register,
                new ComponentName("com.google.android.gms", RegistrationService.class.getName()),
                Robolectric.setupService(RegistrationService.class).onBind(register));
    }

    /** The first certificate of the client library's list of Google release certificates. */
    private static byte[] googleCertificate() {
        try {
            Field list = Class.forName("com.google.android.gms.common.zzi").getDeclaredField("zza");
            list.setAccessible(true);
            Object first = Array.get(list.get(null), 0);
            Method bytes = Class.forName("com.google.android.gms.common.zzd").getDeclaredMethod("zza");
            bytes.setAccessible(true);
            return (byte[]) bytes.invoke(first);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
