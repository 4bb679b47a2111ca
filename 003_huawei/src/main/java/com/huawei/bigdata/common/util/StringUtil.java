package com.huawei.bigdata.common.util;

import org.apache.commons.lang.StringUtils;

public class StringUtil {
    /**
     * enclose a value in quotation marks (//" type in Java)
     * replace all quotation mark in value by \"
     *
     * @return the enclosed value
     */
    public static String encloseInQuotationMarks(String origin) {
        // Null and empty input both give an empty string, not a pair of quotes.
        if (StringUtils.isEmpty(origin)) {
            return "";
        }
        // Example: a"b becomes "a\"b".
        return "\"" + origin.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
