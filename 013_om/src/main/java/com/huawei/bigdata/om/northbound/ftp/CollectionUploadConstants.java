/*
 * Shared file names, property keys, directories and numbers for the alarm, audit and service-audit
 * collect-and-upload tasks. The directory constants are computed once, when the class loads, from
 * EnvUtil locations, so those environment values must be available by then. For example,
 * LOCAL_STORE_ROOT_DIR is the manager data home joined with "temp" by FilenameUtils.concat.
 * AUDIT_STORE_DIR and ALARM_STORE_DIR add "audit" or "alarm" plus a trailing separator to it.
 */
package com.huawei.bigdata.om.northbound.ftp;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class CollectionUploadConstants {
    public static final String POST_NAME = ".dat";
    public static final String LOG_NAME = ".log";
    public static final String POST_TMP_NAME = ".tmp";
    public static final String ALARM_POST_TMP_NAME = ".xml";
    /**
     * Plain string concatenation, so the result ends with a slash and relies on the Tomcat home
     * having no trailing slash of its own.
     */
    public static final String LOCAL_CONFIG_ROOT_DIR =
            EnvUtil.getOmTomcatHome() + "/webapps/web/WEB-INF/classes/config/";
    public static final String LOCAL_STORE_ROOT_DIR = FilenameUtils.concat(EnvUtil.getManagerDataHome(), "temp");
    /**
     * Date-time pattern with hyphens between every field, year first and seconds last.
     */
    public static final String DFSTR = "yyyy-MM-dd-HH-mm-ss";
    public static final String ALARM_POST_NAME = "~hw~stdxml";
    public static final String INTERVAL_TIME = "collectInterval";
    public static final String PRE_COLLECT_PRE_TIME = "collect_pre_time";
    public static final String AUDIT_COLLECT_UPLOAD_NAME = "audit_collect_upload.properties";
    public static final String PRE_TIME_NAME = "audit_pre_collect_time.properties";
    public static final String ALARM_COLLECT_UPLOAD_NAME = "alarm_collect_upload.properties";
    public static final String ALARM_PRE_TIME_NAME = "alarm_pre_collect_time.properties";
    public static final String AUDIT_STORE_DIR = FilenameUtils.concat(LOCAL_STORE_ROOT_DIR, "audit" + File.separator);
    public static final String ALARM_STORE_DIR = FilenameUtils.concat(LOCAL_STORE_ROOT_DIR, "alarm" + File.separator);

    public static final String SERVICE_AUDIT_COLLECT_STORE_FILENAME = "service_audit_collect_upload.properties";
    public static final String SERVICE_AUDIT_COLLECT_DEALEND_FILENAME = "service_audit_pre_collect_time.properties";
    /**
     * Built by plain concatenation rather than FilenameUtils, unlike the store directories above,
     * and already ends with a slash.
     */
    public static final String SERVICE_AUDIT_STORE_DIR = EnvUtil.getBigdataLogHome() + "/audit/bk/";


    public static final String PRE_MAX_COLLECT_NUM = "perMaxCollectNum";
    public static final String COLLECT_SWITCH = "collectSwitch";

    public static final int NEXT_QUERY_TIME_ADD = 1000;
    public static final int TIME_UNIT = 1000;
    public static final int CLEAR_ALARM = -2;
    public static final String EMPTY_AUDIT_NONE = "none";
    public static final String EMPTY_AUDIT_ALL = "all";
    public static final String EMPTY_AUDIT = "--";
}
