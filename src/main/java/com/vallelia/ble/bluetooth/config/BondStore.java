/*
 * Keeps one lazily created preferences store, set up on first access with the dispatcher's context
 * under the BLE_CONNECT_CONFIG name.
 */
package com.vallelia.ble.bluetooth.config;

import com.vallelia.ble.common.BleDispatcher;
import com.vallelia.ble.common.CommonPreferences;

public class BondStore extends CommonPreferences {

    public static BondStore instance;

    public static final BondStore getInstance() {
        if (instance == null) {
            instance = new BondStore();
            instance.init(BleDispatcher.getContext(), "BLE_CONNECT_CONFIG");
        }
        return instance;
    }
}
