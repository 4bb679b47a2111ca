package com.huawei.bigdata.om.common.utils;

import org.apache.commons.lang3.StringUtils;

public class StringHelper {
    private StringHelper() {}

    /**
     * The function is used to delete blank characters.
     */
    public static String replaceBlank(String value) {
        if (StringUtils.isEmpty(value)) {
            return value;
        }
        return value.replaceAll("\t|\r|\n", "");
    }

    /**
     * Convert an object to a string with all matches of filterRegex removed
     */
    public static String toString(Object obj, String filterRegex) {
        return String.valueOf(obj).replaceAll(filterRegex, "");
    }

    /**
     * Convert an object to a string not containing wrap
     */
    public static String toStringNoWordWrap(Object obj) {
        return replaceBlank(String.valueOf(obj));
    }

    /**
     * Used to enclose a string in quotation marks
     */
    public static String encloseInQuotationMarks(String origin) {
        if (StringUtils.isEmpty(origin)) {
            return "";
        }
        return "" + origin.replace("", "") + "";
    }
}
