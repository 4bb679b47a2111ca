/*
 * Three request kinds, common, upload and download, with no behaviour attached.
 */
package com.huawei.bigdata.executor.bean;

public enum RequestType {
    COMMON, UPLOAD, DOWNLOAD
}
