/*
 * Stand-in for the VeryFit/IDO band SDK's GATT identifiers (not in the checkout; its files name the
 * holder in four packages, and all now point here). The client configuration descriptor is the
 * Bluetooth standard one; the band's service and characteristic UUIDs are not in the checkout, so
 * these are this stand-in's own values, used only by the stand-in's scan filter.
 */
package com.vallelia.ble.bluetooth.config;

import java.util.UUID;

public class GattUuids {
    /** The band's service (the normal scan filter uses it too). */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fe10-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_NORMAL = UUID.fromString("0000fe11-0000-1000-8000-00805f9b34fb");
    public static final UUID HEALTH_NOTIFY_UUID = UUID.fromString("0000fe12-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The two services a band in firmware-update (DFU) mode advertises. */
    public static final UUID SERVICE_UUID_1 = UUID.fromString("0000fe20-0000-1000-8000-00805f9b34fb");
    public static final UUID SERVICE_UUID_2 = UUID.fromString("0000fe21-0000-1000-8000-00805f9b34fb");
    public static final UUID SERVICE_UUID_3 = SERVICE_UUID;
}
