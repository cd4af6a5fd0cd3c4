/*
 * Stand-in for the iHealth SDK's band alarm record com.ellelor.communication.model.AM5Alarm (not in
 * the checkout): what InsSet_AM5.setAlarm reads from each alarm.
 */
package com.ellelor.communication.model;

public class AM5Alarm {
    private final int alarmId;
    private final int alarmHour;
    private final int alarmMinute;
    private final int alarmType;
    private final boolean onOff;
    private final boolean[] weekRepeat;

    public AM5Alarm(int alarmId, int alarmHour, int alarmMinute, int alarmType, boolean onOff, boolean[] weekRepeat) {
        this.alarmId = alarmId;
        this.alarmHour = alarmHour;
        this.alarmMinute = alarmMinute;
        this.alarmType = alarmType;
        this.onOff = onOff;
        this.weekRepeat = weekRepeat;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public boolean getOn_off() {
        return onOff;
    }

    public boolean[] getWeekRepeat() {
        return weekRepeat;
    }
}
