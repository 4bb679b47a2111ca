package com.huawei.bigdata.om.controller.tenant.ssp.utils;

import java.util.Calendar;

/**
 * The days of the week an SSP schedule repeats on, by the name a schedule gives them and their
 * Calendar.DAY_OF_WEEK number (Sun is 1, Sat is 7).
 */
public enum SspRepeatOnWeek {
    Sun(Calendar.SUNDAY, "Sun"),
    Mon(Calendar.MONDAY, "Mon"),
    Tue(Calendar.TUESDAY, "Tue"),
    Wed(Calendar.WEDNESDAY, "Wed"),
    Thu(Calendar.THURSDAY, "Thu"),
    Fri(Calendar.FRIDAY, "Fri"),
    Sat(Calendar.SATURDAY, "Sat");

    private int dayOfWeek;

    private String name;

    private SspRepeatOnWeek(int dayOfWeek, String name) {
        this.dayOfWeek = dayOfWeek;
        this.name = name;
    }

    /**
     * The day of that name, or null.
     */
    public static SspRepeatOnWeek getSspRepeat(String name) {
        for (SspRepeatOnWeek day : SspRepeatOnWeek.values()) {
            if (day.getName().equals(name)) {
                return day;
            }
        }
        return null;
    }

    /**
     * The day of that Calendar.DAY_OF_WEEK number, or null.
     */
    public static SspRepeatOnWeek getSspRepeat(int dayOfWeek) {
        for (SspRepeatOnWeek day : SspRepeatOnWeek.values()) {
            if (day.getDayOfWeek() == dayOfWeek) {
                return day;
            }
        }
        return null;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public String getName() {
        return name;
    }
}
