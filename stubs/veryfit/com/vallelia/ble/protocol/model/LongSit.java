/*
 * Stand-in for the VeryFit/IDO band SDK's protocol record com.vallelia.ble.protocol.model.LongSit
 * (not in the checkout): the sitting reminder InsSet_AM5 sets; it is sent as Gson JSON.
 */
package com.vallelia.ble.protocol.model;

public class LongSit {
    public int interval;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public boolean onOff;
    public boolean[] weekRepeat;
    public int repetitions;

    /**
     * The repeat byte the band takes (this stand-in's own encoding): bit 0 on/off, bits 1 to 7
     * Monday to Sunday. A null week counts as no repeat day.
     */
    public int calcRepetitions(boolean[] weekRepeat, boolean onOff) {
        int repetitions = onOff ? 1 : 0;
        for (int day = 0; weekRepeat != null && day < weekRepeat.length && day < 7; day++) {
            if (weekRepeat[day]) {
                repetitions |= 1 << (day + 1);
            }
        }
        return repetitions;
    }
}
