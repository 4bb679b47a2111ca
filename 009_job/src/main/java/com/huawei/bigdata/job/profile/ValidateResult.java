/*
 * Holds the outcome of a validation: a success flag, which stays false until setSucceed(true) is
 * called, and a text kept in dec.
 */
package com.huawei.bigdata.job.profile;

public class ValidateResult {

    private boolean isSucceed;

    private String dec;

    public boolean isSucceed() {
        return isSucceed;
    }

    public void setSucceed(boolean succeed) {
        isSucceed = succeed;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }
}
