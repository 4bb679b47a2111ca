package com.huawei.bigdata.om.web.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the monitor reports: type one ("yyyyMMddHHmmss") names export folders and files,
 * type two ("yyyy-MM-dd HH:mm:ss") is the time column of a report.
 */
public final class TimeUtils
{
    private static final String TYPE_ONE = "yyyyMMddHHmmss";

    private static final String TYPE_TWO = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils()
    {
    }

    public static String toTimeTypeOne(long millis)
    {
        return new SimpleDateFormat(TYPE_ONE, Locale.ENGLISH).format(new Date(millis));
    }

    public static String curTimeTypeOne()
    {
        return toTimeTypeOne(System.currentTimeMillis());
    }

    public static String toTimeTypeTwo(long millis)
    {
        return new SimpleDateFormat(TYPE_TWO, Locale.ENGLISH).format(new Date(millis));
    }
}
