/*
 * Gathers device details and records any change in the server preferences, marking each changed
 * key dirty so it is queued for upload. It handles three values in order: the advertising ID, the
 * public IP address and a readable device model. One catch covers all three, so a failure in one
 * step skips the steps after it, and every failure is logged under the advertising-ID message.
 */
package com.fenmero.meadowlark2.utility;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import timber.log.Timber;

public final class DeviceInfoUpdateRunnable implements Runnable {

    public final Context context;

    @Override
    public final void run() {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(this.context);

            if (info != null && info.getId() != null) {
                if (!UserUtils.getServerPreferences().getString("device_IDForAds", "").equals(info.getId())) {
                    String deviceIdForAds = info.getId();
                    UserUtils.getServerPreferences().edit().putString("device_IDForAds", deviceIdForAds).apply();

                    UserUtils.markPreferenceDirty("device_IDForAds");

                }
            }

            String ip = UserUtils.fetchPublicIpAddress();
            // Only the first address is kept: once device_IPAddressOnInstall is set, later runs
            // never overwrite it, though the lookup itself still runs every time.
            if (ip != null && UserUtils.getServerPreferences().getString("device_IPAddressOnInstall", null) == null) {

                UserUtils.getServerPreferences().edit().putString("device_IPAddressOnInstall", ip).apply();

                UserUtils.markPreferenceDirty("device_IPAddressOnInstall");
            }

            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String deviceModel;
            // When the model already begins with the manufacturer, prefixing would repeat it. For
            // example, manufacturer "acme" with model "X1" gives "Acme X1", and model "acme x1"
            // gives "Acme X1".
            if (model.startsWith(manufacturer)) {
                deviceModel = UserUtils.capitalizeWords(model);
            } else {
                deviceModel = UserUtils.capitalizeWords(manufacturer) + " " + model;
            }

            if (deviceModel != null) {
                if (UserUtils.getServerPreferences().getString("device_model", null) == null || !UserUtils.getServerPreferences().getString("device_model", null).equals(deviceModel)) {

                    UserUtils.getServerPreferences().edit().putString("device_model", deviceModel).apply();

                    UserUtils.markPreferenceDirty("device_model");

                }
            }

        } catch (Exception e) {
            Timber.d("Cannot retrieve Advertising Id: " + e.toString());
        }
    }

    public DeviceInfoUpdateRunnable(Context context) {
        this.context = context;
    }
}
