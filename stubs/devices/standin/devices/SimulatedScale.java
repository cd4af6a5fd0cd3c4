/*
 * Stand-in device (no hardware here): a simulated iHealth weight scale, model "HS2". Weights in
 * kilograms.
 */
package standin.devices;

import java.util.Date;

public class SimulatedScale extends SimulatedDevice {

    public static class WeightReading extends Reading {
        public final double kg;

        public WeightReading(double kg, Date time) {
            super(time);
            this.kg = kg;
        }
    }

    public SimulatedScale(String mac) {
        super("HS2", mac);
    }

    /** Someone steps on the scale now. */
    public void weigh(double kg) {
        handIn(new WeightReading(kg, new Date()));
    }

    /** A weight already in the scale's memory. */
    public void store(double kg, Date time) {
        store(new WeightReading(kg, time));
    }
}
