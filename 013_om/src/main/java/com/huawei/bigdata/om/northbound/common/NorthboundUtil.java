/*
 * Static helpers that look up enum constants by their toString text and render a whole enum array
 * as a bracketed list.
 */
package com.huawei.bigdata.om.northbound.common;

public class NorthboundUtil {
    /**
     * Linear scan on toString output, not name(): for AlarmCategory, "1" yields RESTORE but
     * "RESTORE" yields null; no match or an empty array also yields null.
     */
    public static <E extends Enum<E>> E getEnumByValue(E[] enums, String value) {
        for (E e : enums) {
            if (e.toString().equals(value)) {
                return e;
            }
        }

        return null;
    }

    /**
     * null gives an empty string and an empty array gives "[]"; {FAULT, RESTORE} gives "[0,1]"
     * once the trailing comma is removed.
     */
    public static String getEnumValues(Enum<?>[] enums) {
        StringBuilder strBuilder = new StringBuilder();
        if (enums == null) {
            return strBuilder.toString();
        }

        strBuilder.append('[');
        for (Enum<?> e : enums) {
            strBuilder.append(e.toString()).append(',');
        }

        if (strBuilder.toString().endsWith(",")) {
            strBuilder.deleteCharAt(strBuilder.toString().length() - 1);
        }

        strBuilder.append(']');
        return strBuilder.toString();
    }
}
