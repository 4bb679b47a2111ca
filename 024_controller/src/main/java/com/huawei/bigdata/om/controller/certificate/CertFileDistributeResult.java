/*
 * Holds a numeric code and a text for one node's certificate distribution. Callers set both
 * fields; an unset code reads 0 and unset content reads null.
 */
package com.huawei.bigdata.om.controller.certificate;

/**
 * The result of distributing the certificate files to one node.
 */
public class CertFileDistributeResult {

    private String resultContent;

    private int resultCode;

    public String getResultContent() {
        return resultContent;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
