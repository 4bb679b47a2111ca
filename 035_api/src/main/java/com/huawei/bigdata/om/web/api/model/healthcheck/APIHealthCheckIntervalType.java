/*
 * Interval types for the periodic health check, each holding a display string that both lookup and
 * toString use.
 */
package com.huawei.bigdata.om.web.api.model.healthcheck;

import org.apache.commons.lang3.StringUtils;

public enum  APIHealthCheckIntervalType {
    DAILY("Daily"),
    WEEKLY("Weekly"),
    MONTHLY("Monthly");

    private String type;

    APIHealthCheckIntervalType(String type){
        this.type = type;
    }

    /**
     * Matching ignores case, so "weekly" gives WEEKLY. Unknown text or null gives null, so callers
     * must check the result.
     */
    public static APIHealthCheckIntervalType getEnumByType(String type) {
        for (APIHealthCheckIntervalType checkType : values()) {
            if (StringUtils.equalsIgnoreCase(type, checkType.type)){
                return checkType;
            }
        }

        return null;
    }

    /**
     * Returns the display string, for example "Monthly" for MONTHLY, while name() stays "MONTHLY".
     */
    @Override
    public String toString(){
        return String.valueOf(this.type);
    }
}
