/*
 * Compresses a semicolon-separated list of time,value entries by collapsing each run of
 * consecutive equal values into its first and last entries. Values are compared through
 * parseValue, so that 5.0 and 5 count as equal.
 */
package com.huawei.bigdata.om.controller.pm.util;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValueProcessUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ValueProcessUtil.class);

    /**
     * Reads at most 100 entries, and each must hold at least two comma-separated fields or
     * nextToken throws NoSuchElementException. Example: 1,5.0;2,5;3,6 forms groups [1,5.0 2,5] and
     * [3,6] and returns 1,5.0;2,5;3,6;3,6; because a one-entry group writes its only entry twice.
     */
    public static String changeOldTemplateValue(String value) {

        LOG.info("enter change old value,value is {}", value);
        StringTokenizer strToken;
        StringTokenizer values = new StringTokenizer(value, ";");
        Map<String, LinkedList<String>> specialkeyValue = new LinkedHashMap<>();
        String lstValue = "";
        String lastKey = "";
        int temp = 0;
        while (values.hasMoreTokens()) {
            if (temp >= 100) {
                break;
            }
            String val;
            String timeValueStr = values.nextToken();
            strToken = new StringTokenizer(timeValueStr, ",");
            strToken.nextToken();
            val = strToken.nextToken();
            // lstValue is empty only before the first entry, which opens a group keyed by its own
            // text.
            if (lstValue.isEmpty()) {
                lastKey = timeValueStr;
                LinkedList<String> timeGroup = new LinkedList<>();
                timeGroup.add(timeValueStr);
                specialkeyValue.put(timeValueStr, timeGroup);
            } else if (parseValue(val).equals(parseValue(lstValue))) {
                LinkedList<String> timeGroup = specialkeyValue.get(lastKey);
                timeGroup.add(timeValueStr);
            } else {
                lastKey = timeValueStr;
                LinkedList<String> timeGroup = new LinkedList<>();
                timeGroup.add(timeValueStr);
                specialkeyValue.put(timeValueStr, timeGroup);
            }
            lstValue = val;
            temp++;
        }
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, LinkedList<String>> entry : specialkeyValue.entrySet()) {
            String timeValueStr = entry.getKey();
            strToken = new StringTokenizer(timeValueStr, ",");
            strToken.nextToken();
            strToken.nextToken();
            LinkedList<String> times = entry.getValue();
            // Each group yields its first and last entries, each followed by a semicolon; with one
            // entry both are the same string.
            if (times.size() == 2) {
                sb.append(times.get(0)).append(";").append(times.get(1)).append(";");
            } else {
                LinkedList<String> tt = new LinkedList<>();
                tt.add(times.getFirst());
                tt.add(times.getLast());
                sb.append(tt.get(0)).append(";").append(tt.get(1)).append(";");
            }
        }
        LOG.info("leave change old value,newnewValue is {}", sb.toString());
        return sb.toString();
    }

    /**
     * Only when a dot appears after the first character are trailing zeros and then a trailing dot
     * removed: 5.00 becomes 5 and 100.0 becomes 100, while 10 and .50 stay as they are.
     */
    private static String parseValue(String value) {
        if (value.indexOf(".") > 0) {
            value = value.replaceAll("0+?$", "");// 去掉多余的0
            value = value.replaceAll("[.]$", "");// 如最后一位是.则去掉
        }
        return value;
    }
}
