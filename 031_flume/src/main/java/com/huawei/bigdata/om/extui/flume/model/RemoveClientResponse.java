package com.huawei.bigdata.om.extui.flume.model;

/**
 * Answer of the client removal: 0 on success, otherwise the error code and its localized text.
 */
public class RemoveClientResponse {
    private int resultCode;
    private String errInfo;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }
}
