/*
 * Lists the supported operating systems, each carrying the lower-case directory name used for its
 * downloaded client files.
 */
package com.huawei.bigdata.om.controller.service.managed.model;

/**
 * 根据不同的操作系统，区分下载的客户端文件目录
 * <br/>
 */
public enum OsInfo {
    /**
     * for SUSE
     */
    SUSE("suse"),

    /**
     * for REDHAT
     */
    REDHAT("redhat"),

    /**
     * for EULEROS
     */
    EULEROS("euleros");

    private String dirField;

    OsInfo(String field) {
        this.dirField = field;
    }

    public String getDirField() {
        return dirField;
    }
}
