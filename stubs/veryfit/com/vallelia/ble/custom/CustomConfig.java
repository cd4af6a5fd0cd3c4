/*
 * Stand-in for the VeryFit/IDO band SDK's settings holder com.vallelia.ble.custom.CustomConfig (not
 * in the checkout); the checkout only asks for the instance.
 */
package com.vallelia.ble.custom;

public class CustomConfig {
    private static final CustomConfig INSTANCE = new CustomConfig();

    public static CustomConfig getInstance() {
        return INSTANCE;
    }
}
