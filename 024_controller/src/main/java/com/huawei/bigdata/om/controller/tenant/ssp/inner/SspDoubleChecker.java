package com.huawei.bigdata.om.controller.tenant.ssp.inner;

/**
 * Checks that an SSP configuration value is a finite number.
 */
public class SspDoubleChecker extends SspChecker {

    @Override
    public boolean checkValue(String value) {
        if (value == null) {
            return false;
        }
        try {
            double parsed = Double.parseDouble(value.trim());
            return !Double.isNaN(parsed) && !Double.isInfinite(parsed);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
