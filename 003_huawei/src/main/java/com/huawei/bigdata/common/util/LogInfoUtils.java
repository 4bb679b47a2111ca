package com.huawei.bigdata.common.util;

/**
 * Prepares request bodies for the log: secrets masked, line breaks removed so that one request
 * stays one log line.
 */
public final class LogInfoUtils {
    private LogInfoUtils() {
    }

    public static String filterSensitiveInfo(String info) {
        if (info == null) {
            return null;
        }
        return CommUtil.filterSensitive(info).replace('\r', ' ').replace('\n', ' ');
    }
}
