package com.huawei.bigdata.executor.utils;

import org.apache.commons.lang3.StringUtils;

public class StringHelper {
    private StringHelper() {}

    /**
     * replace the \t\r\n in string
     **/
    public static String replaceBlank(String value) {
        // Null and empty input are returned unchanged; only tabs and line breaks are removed, and
        // spaces are kept.
        if (StringUtils.isEmpty(value)) {
            return value;
        }
        return value.replaceAll("\t|\r|\n", "");
    }

    /**
     * The text in double quotes, with backslashes and quotes inside escaped, for a shell argument;
     * empty input gives an empty string.
     */
    public static String encloseInQuotationMarks(String origin) {
        if (StringUtils.isEmpty(origin)) {
            return "";
        }
        return "\"" + origin.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
