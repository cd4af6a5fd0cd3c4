/*
 * Looks up attached USB devices through UsbManager by matching vendor and product IDs.
 * findKnownUsbDevice checks a fixed list of ID pairs, and findDecg3UsbDevice checks a single pair.
 * Both return the first match in the device map's iteration order, or null if nothing matches.
 * DiscoveryManager calls the DECG3 lookup first and falls back to the other.
 */
package com.ellelor.communication.manager;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * USB 设备查找逻辑类
 */
public class UsbDeviceFinder {
    /**
     * 获取已知设备
     */
    public static UsbDevice findKnownUsbDevice(Context context) {
        // Null unless a loop check returns; with several matching devices, the one returned
        // depends on HashMap iteration order.
        UsbDevice device = null;
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String,UsbDevice> UsbDevices = usbManager.getDeviceList();
        Iterator<Entry<String, UsbDevice>> iterator = UsbDevices.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, UsbDevice> stringUsbDeviceEntry = iterator.next();
            int venderId = stringUsbDeviceEntry.getValue().getVendorId();
            int productId = stringUsbDeviceEntry.getValue().getProductId();
            // Known vendor / product id pairs.
            if (venderId == 1118 && productId == 0x02B0) {
                return stringUsbDeviceEntry.getValue();
            }
            if (venderId == 0x0403 && productId == 0x6001) {
                return stringUsbDeviceEntry.getValue();
            }
            if (venderId == 1027 && productId == 24596) {
                return stringUsbDeviceEntry.getValue();
            }
            if (venderId == 1027 && productId == 24592) {
                return stringUsbDeviceEntry.getValue();
            }
            if (venderId == 1027 && productId == 24593) {
                return stringUsbDeviceEntry.getValue();
            }
            if (venderId == 1027 && productId == 24597) {
                return stringUsbDeviceEntry.getValue();
            }
            if (venderId == 1412 && productId == 45088) {
                return stringUsbDeviceEntry.getValue();
            }
            if (venderId == 1659 && productId == 8963) {
                return stringUsbDeviceEntry.getValue();
            }
            if (venderId == 1659 && productId == 45088) {
                return stringUsbDeviceEntry.getValue();
            }
        }
        return device;
    }

    /**
     * A missing UsbManager or an empty device list returns null without looping.
     */
    public static UsbDevice findDecg3UsbDevice(Context context) {
        UsbDevice device = null;
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager != null) {
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            if (!deviceList.isEmpty()) {
                for (UsbDevice usbDevice : deviceList.values()) {
                    // Both the product and the vendor ID must match, and the loop stops at the
                    // first hit.
                    if (usbDevice.getProductId() == 4 && usbDevice.getVendorId() == 11824) {
                        device = usbDevice;
                        break;
                    }
                }
            }
        }
        return device;
    }
}
