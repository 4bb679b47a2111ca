/*
 * Converts an epoch-millisecond timestamp to ISO 8601 text without milliseconds, in Joda's default
 * time zone, with that zone's UTC offset appended.
 */
package com.huawei.bigdata.om.common.utils;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class TimeUtil {
    /**
     * 时间戳转为ISO8601时间，格式为yyyy-MM-ddTHH:mm:ss±HH:mm
     *
     * @param time
     *            需要转化的时间戳
     */
    public static String toISO8601Time(long time) {
        DateTimeFormatter format = ISODateTimeFormat.dateTimeNoMillis();
        return format.print(time);
    }
}
