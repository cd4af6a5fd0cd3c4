/*
 * Stand-in device (no hardware here): one simulated Bluetooth health device that the iHealth SDK
 * stand-in (stubs/ihealth, iHealthDevicesManager) can find, connect to and read. A test or the
 * start registers it in SimulatedDevices and hands in its readings; nothing is made up by the
 * device itself.
 *
 * A reading handed in while the SDK holds a link to the device goes to that link, which shows it at
 * once or holds it until the app starts measuring; otherwise, and for readings still held when the
 * link ends, it is kept in the device's memory, which the app reads as offline history.
 */
package standin.devices;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class SimulatedDevice {

    /** A measurement with the time the device took it. */
    public abstract static class Reading {
        public final Date time;

        protected Reading(Date time) {
            this.time = time;
        }
    }

    /** What the SDK attaches while it is connected to the device. */
    public interface Link {
        void onReading(Reading reading);

        void onLinkLost();
    }

    private final String mac;
    private final String type;
    private int rssi = -60;
    private int battery = 100;
    private boolean inRange = true;
    private final List<Reading> memory = new ArrayList<>();
    private final List<Reading> held = new ArrayList<>();
    private Link link;

    /**
     * @param type the model name the SDK reports, e.g. "BG5S"
     * @param mac  12 hex digits without colons, e.g. "8CDE52A1B2C3"
     */
    protected SimulatedDevice(String type, String mac) {
        this.type = type;
        this.mac = mac.replace(":", "").toUpperCase();
    }

    public String getMac() {
        return mac;
    }

    public String getType() {
        return type;
    }

    public synchronized int getRssi() {
        return rssi;
    }

    public synchronized void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public synchronized int getBattery() {
        return battery;
    }

    public synchronized void setBattery(int battery) {
        this.battery = battery;
    }

    public synchronized boolean isInRange() {
        return inRange;
    }

    /**
     * A device out of range is not found by a scan and cannot be connected; taking a connected
     * device out of range drops the link.
     */
    public void setInRange(boolean inRange) {
        Link lost;
        synchronized (this) {
            this.inRange = inRange;
            lost = inRange ? null : link;
        }
        if (lost != null) {
            lost.onLinkLost();
        }
    }

    /** Readings held in the device, oldest first. */
    public synchronized List<Reading> getMemory() {
        return new ArrayList<>(memory);
    }

    public synchronized void clearMemory() {
        memory.clear();
    }

    /** Puts a reading straight into the device's memory, as if taken while no phone was linked. */
    public synchronized void store(Reading reading) {
        memory.add(reading);
    }

    /** A measurement taken on the device now. */
    public void handIn(Reading reading) {
        Link current;
        synchronized (this) {
            current = link;
            if (current == null) {
                memory.add(reading);
            }
        }
        if (current != null) {
            current.onReading(reading);
        }
    }

    public synchronized boolean isLinked() {
        return link != null;
    }

    public synchronized void attach(Link link) {
        this.link = link;
    }

    /** Ends the link; readings still held go to the memory. */
    public synchronized void detach() {
        this.link = null;
        memory.addAll(held);
        held.clear();
    }

    /** Keeps a reading until the app starts measuring (see takeHeld). */
    public synchronized void hold(Reading reading) {
        held.add(reading);
    }

    public synchronized List<Reading> takeHeld() {
        List<Reading> out = new ArrayList<>(held);
        held.clear();
        return out;
    }
}
