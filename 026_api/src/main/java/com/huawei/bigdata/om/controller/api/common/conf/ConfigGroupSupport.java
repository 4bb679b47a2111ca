package com.huawei.bigdata.om.controller.api.common.conf;

/**
 * Helpers for building the attribute maps of configuration groups.
 */
public final class ConfigGroupSupport {
    private ConfigGroupSupport() {
    }

    /**
     * Thrift maps take no null values, so a missing attribute becomes "".
     */
    public static String convertNotNullValue(String value) {
        return value == null ? "" : value;
    }
}
