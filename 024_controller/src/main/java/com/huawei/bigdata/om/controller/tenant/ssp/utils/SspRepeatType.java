/*
 * Repeat periods, each paired with an integer and a display name. getSspRepeatType matches names
 * exactly and case-sensitively and returns null when nothing matches, so "daily" gives null while
 * "Daily" gives DAILY.
 */
package com.huawei.bigdata.om.controller.tenant.ssp.utils;

public enum SspRepeatType {
    DAILY(1, "Daily"),
    WEEKLY(2, "Weekly"),
    MONTHLY(3, "Monthly");


    private int privilege;

    private String name;

    private SspRepeatType(int privilege, String name) {
        this.privilege = privilege;
        this.name = name;
    }

    public static SspRepeatType getSspRepeatType(String name) {
        for (SspRepeatType sspRepeatType : SspRepeatType.values()) {
            if (sspRepeatType.getName().equals(name)) {
                return sspRepeatType;
            }
        }
        return null;
    }

    public int getPrivilege() {
        return privilege;
    }

    public String getName() {
        return name;
    }
}
