/*
 * Stand-in device (no hardware here): a simulated iHealth blood-pressure monitor, model
 * "KN-550BT". Pressures in mmHg, pulse in beats per minute, arrhythmia 0 or 1.
 */
package standin.devices;

import java.util.Date;

public class SimulatedBloodPressureMonitor extends SimulatedDevice {

    public static class BloodPressureReading extends Reading {
        public final int systolic;
        public final int diastolic;
        public final int pulse;
        public final int arrhythmia;

        public BloodPressureReading(int systolic, int diastolic, int pulse, int arrhythmia, Date time) {
            super(time);
            this.systolic = systolic;
            this.diastolic = diastolic;
            this.pulse = pulse;
            this.arrhythmia = arrhythmia;
        }
    }

    public SimulatedBloodPressureMonitor(String mac) {
        super("KN-550BT", mac);
    }

    /** The cuff is used now and gives this result. */
    public void measure(int systolic, int diastolic, int pulse, int arrhythmia) {
        handIn(new BloodPressureReading(systolic, diastolic, pulse, arrhythmia, new Date()));
    }

    /** A result already in the monitor's memory. */
    public void store(int systolic, int diastolic, int pulse, int arrhythmia, Date time) {
        store(new BloodPressureReading(systolic, diastolic, pulse, arrhythmia, time));
    }
}
