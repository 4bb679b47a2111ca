package com.huawei.bigdata.om.northbound.common;

public class NorthboundUtil {
    public static Enum<?> getEnumByValue(Enum<?>[] enums, String value) {
        for (Enum<?> e : enums) {
            if (e.toString().equals(value)) {
                return e;
            }
        }

        return null;
    }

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
