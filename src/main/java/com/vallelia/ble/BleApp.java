/*
 * Static holder for the application object; initializing the class loads the native VeryFitMulti
 * library.
 */
package com.vallelia.ble;

import android.app.Application;

public class BleApp {
    public static Application app;
    public static boolean libLoaded;

    static {
        System.loadLibrary("VeryFitMulti");
        libLoaded = false;
    }
}
