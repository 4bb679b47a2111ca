package com.huawei.bigdata.common.util;

import java.util.regex.Pattern;

/**
 * Input checks of the executor's REST requests.
 */
public final class CheckUtil {
    private static final Pattern IPV4 = Pattern.compile(
        "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private static final Pattern FILE_PATH = Pattern.compile("^(/[\\w.\\-]+)+/?$");

    private CheckUtil() {
    }

    /**
     * True when the whole value matches the rule; null never does.
     */
    public static boolean checkValid(String value, String regex) {
        return value != null && Pattern.compile(regex).matcher(value).matches();
    }

    /**
     * True when the rule is found somewhere in the value.
     */
    public static boolean matchRegex(String value, String regex) {
        return value != null && Pattern.compile(regex).matcher(value).find();
    }

    public static boolean checkIPPattern(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    /**
     * An absolute path of plain names, with no "." or ".." step.
     */
    public static boolean isValidFilePath(String path) {
        if (path == null || !FILE_PATH.matcher(path).matches()) {
            return false;
        }
        for (String part : path.split("/")) {
            if (".".equals(part) || "..".equals(part)) {
                return false;
            }
        }
        return true;
    }
}
