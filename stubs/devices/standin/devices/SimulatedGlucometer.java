/*
 * Stand-in device (no hardware here): a simulated iHealth glucose meter, model "BG5" or "BG5S".
 * Readings are in mg/dL.
 */
package standin.devices;

import java.util.Date;

public class SimulatedGlucometer extends SimulatedDevice {

    public static class GlucoseReading extends Reading {
        public final int mgdl;

        public GlucoseReading(int mgdl, Date time) {
            super(time);
            this.mgdl = mgdl;
        }
    }

    public SimulatedGlucometer(String model, String mac) {
        super(model, mac);
    }

    /** A strip is put in, blood applied and the meter reads this value. */
    public void measure(int mgdl) {
        handIn(new GlucoseReading(mgdl, new Date()));
    }

    /** A reading already in the meter's memory. */
    public void store(int mgdl, Date time) {
        store(new GlucoseReading(mgdl, time));
    }
}
