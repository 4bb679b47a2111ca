package com.huawei.bigdata.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting that is safe across threads (one formatter per thread).
 */
public final class ConcurrentDateUtil {
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT =
        ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

    private static final ThreadLocal<SimpleDateFormat> COMPACT_FORMAT =
        ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));

    private ConcurrentDateUtil() {
    }

    public static String format(Date date) {
        return DATE_FORMAT.get().format(date);
    }

    /**
     * yyyyMMddHHmmss of the given epoch milliseconds, as used for folder names.
     */
    public static String toYearMonthDayHourMinutesSecond(long timestamp) {
        return COMPACT_FORMAT.get().format(new Date(timestamp));
    }
}
