/*
 * Holds a single file name string, which is set and read through plain accessors.
 */
package com.huawei.bigdata.executor.bean;

public class KeytabGenerateResponse {
    String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
