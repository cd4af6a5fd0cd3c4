/*
 * JSON-mapped description of a paired Bluetooth device: id, name, brand, peripheral address and
 * last sync time in epoch seconds. The constants name the brands and device kinds, and subclasses
 * may override getBrand to report a fixed brand.
 */
package com.fenmero.meadowlark2.model.device;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.joda.time.Instant;

public class BTDevice {
    public static final String BrandIHealth = "iHealth";
    public static final String BrandIGlucose = "iGlucose";
    public static final String BrandOmron = "Omron";

    public static final String TypeBPM = "BpMonitor";
    public static final String TypeBGM = "BgMonitor";
    public static final String TypeWeightScale = "WeightScale";

    @JsonProperty("id")
    public String identifier;

    @JsonProperty("name")
    public String name;

    @JsonProperty("brand")
    public String brand;

    @JsonProperty("peripheralId")
    public String macAddress;

    @JsonProperty("lastSyncTimestamp")
    public long lastSyncTimestamp;

    /**
     * Presence is judged only by identifier; name and address may be set without it.
     */
    public boolean exists() { return identifier != null; }

    public String getBrand() { return brand; }

    /**
     * Joins whichever parts are non-null, e.g. name "Meter" with id "A1" gives "Meter A1", and
     * both null gives "".
     */
    public String getFullName() {
        ArrayList<String> names = new ArrayList<>(2);

        if(this.name != null) names.add(this.name);

        if(identifier != null) names.add(identifier);

        return TextUtils.join(" ", names);
    }

    public String getIdentifier() { return identifier; }

    public Instant getLastSyncTime() {
        // The stored value is seconds, so it is scaled to the millis Instant expects.
        return new Instant(lastSyncTimestamp * 1000L);
    }

    public String getMacAddress() { return macAddress; }

    public String getName() { return name; }

    /**
     * Brand and last sync time are kept.
     */
    public void reset() { macAddress = identifier = name = null; }

    public void setIdentifier(String identifier) { this.identifier = identifier; }

    public void setLastSyncTime(Instant time) {
        // Sub-second precision is dropped, e.g. 1999 ms is stored as 1.
        this.lastSyncTimestamp = time.getMillis() / 1000L;
    }

    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }

    public void setName(String name) { this.name = name; }
}
