/*
 * Carries an IAM privilege query result: an integer result code, a description and a privilege
 * info value. The fields default to 0, null and null until the setters run.
 */
package com.huawei.bigdata.om.web.security.iam;

public class IAMUserPreviligeResponse {
    private int intResultCode = 0;
    private String resultDesc = null;
    private IAMUserPreviligeInfo value = null;

    public int getIntResultCode() {
        return intResultCode;
    }

    public void setIntResultCode(int intResultCode) {
        this.intResultCode = intResultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public IAMUserPreviligeInfo getValue() {
        return value;
    }

    public void setValue(IAMUserPreviligeInfo value) {
        this.value = value;
    }
}
