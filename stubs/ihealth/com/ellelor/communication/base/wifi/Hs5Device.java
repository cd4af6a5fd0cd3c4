/*
 * Stand-in for the iHealth SDK's WiFi scale record com.ellelor.communication.base.wifi.Hs5Device
 * (not in the checkout): what DiscoveryManager fills in for a found HS5.
 */
package com.ellelor.communication.base.wifi;

import com.ellelor.communication.utils.IDPS;

public class Hs5Device {
    private String mac;
    private String ip;
    private IDPS idps;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIdps(IDPS idps) {
        this.idps = idps;
    }
}
