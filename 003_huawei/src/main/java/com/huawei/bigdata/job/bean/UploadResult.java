/*
 * Records whether uploading the named file succeeded; a new instance reports false and a null name
 * until the setters are called.
 */
package com.huawei.bigdata.job.bean;

public class UploadResult {
    private boolean successFlag;

    private String fileName;

    public void setSuccessFlag(boolean successFlag) {
        this.successFlag = successFlag;
    }

    public boolean isSuccessFlag() {
        return successFlag;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
