package com.huawei.bigdata.om.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Thread-safe date formatting for progress and health-check times, in the pattern
 * yyyy-MM-dd HH:mm:ss of the local time zone; each thread keeps its own formatter.
 */
public final class ConcurrentDateUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final ThreadLocal<SimpleDateFormat> FORMAT =
        ThreadLocal.withInitial(() -> new SimpleDateFormat(PATTERN));

    private ConcurrentDateUtil() {
    }

    public static String format(Date date) {
        return FORMAT.get().format(date);
    }

    public static Date parse(String date) throws ParseException {
        return FORMAT.get().parse(date);
    }
}
