/*
 * Check data adding an encryptType string to the inherited conf and empty fields.
 */
package com.huawei.bigdata.om.controller.data.config.check;

public class PwdData extends CheckData {
    private String encryptType;

    public String getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(String encryptType) {
        this.encryptType = encryptType;
    }
}
