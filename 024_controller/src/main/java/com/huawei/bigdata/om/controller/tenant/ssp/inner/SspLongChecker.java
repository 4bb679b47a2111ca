package com.huawei.bigdata.om.controller.tenant.ssp.inner;

/**
 * Checks that an SSP configuration value is a whole number that fits a long.
 */
public class SspLongChecker extends SspChecker {

    @Override
    public boolean checkValue(String value) {
        if (value == null) {
            return false;
        }
        try {
            Long.parseLong(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
