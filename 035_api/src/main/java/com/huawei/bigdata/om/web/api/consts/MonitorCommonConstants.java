/*
 * Holds one dotted key string, shared through a public constant.
 */
package com.huawei.bigdata.om.web.api.consts;

/**
 * 监控公共常量
 */
public class MonitorCommonConstants {
    public static final String MANAGER_TEMP_DOWNLOAD_SECURE_DISKSPACE = "manager.temp.download.secure.diskspace";
}
