/*
 * Checks a ratio against a sum constraint: when sumConstraint is 0 the value must be strictly
 * above 0.0 (so 0.0 fails), and any other constraint value always passes.
 */
package com.huawei.bigdata.om.controller.tenant.ssp.inner;

public class SspSumRatioConstraint{
    private static final double SUM_MIN_LIMIT = 0.0;
    
    public static boolean checkSumRatio(int sumConstraint, double doubleValue) {
        boolean result = true;
        if (sumConstraint == 0) {
            return doubleValue > SUM_MIN_LIMIT;
        }
        return result;
    }

}
