/*
 * Stand-in for the VeryFit/IDO band SDK's protocol record com.vallelia.ble.protocol.model.Alarm
 * (not in the checkout): one band alarm, as InsSet_AM5 builds it; it is sent and stored as Gson
 * JSON.
 */
package com.vallelia.ble.protocol.model;

public class Alarm {
    public int alarmId;
    public int alarmHour;
    public int alarmMinute;
    public int alarmType;
    public int alarmStatus;
    public int alarmOption;
    public boolean onOff;
    public boolean[] weekRepeat;
    public int repetitions;

    public void setOn(boolean on) {
        this.onOff = on;
        this.repetitions = calcRepetitions(weekRepeat, on);
    }

    public void setWeekRepeat(boolean[] weekRepeat) {
        this.weekRepeat = weekRepeat;
        this.repetitions = calcRepetitions(weekRepeat, onOff);
    }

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
