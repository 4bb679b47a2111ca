/*
 * Holds the shared constants for alarm handling: numeric levels and categories, cause and
 * internal-error codes, and properties-file paths built from the controller home when the class
 * loads. It also holds service-name and event-ID lists and the separators used in alarm strings.
 */
package com.huawei.bigdata.om.controller.api.common.alarms;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 告警常量定义
 *
 */
public class AlarmConstants {
    /**
     * Levels 1 to 4 are the numeric forms of the AlarmLevelType codes "1" to "4", and 5 marks a
     * level that does not apply.
     */
    public static final int ALARM_LEVEL_CRITICAL = 1;

    public static final int ALARM_LEVEL_MAJOR = 2;

    public static final int ALARM_LEVEL_MINOR = 3;

    public static final int ALARM_LEVEL_NORMAL = 4;

    public static final int ALARM_LEVEL_NA = 5;

    public static final int ALARM_CATEGORY_FAULT = 0;

    public static final int ALARM_CATEGORY_RESTORE = 1;

    public static final int ALARM_CATEGORY_EVENT = 2;

    /**
     * String form of ALARM_CATEGORY_EVENT, for comparing against category fields held as text.
     */
    public static final String STR_ALARM_CATEGORY_EVENT = "2";

    public static final int ALARM_CAUSE_COMMUICATION = 1;

    public static final int ALARM_CAUSE_EQUIPMENT = 2;

    public static final int ALARM_CAUSE_PROCESS = 3;

    public static final int ALARM_CAUSE_ENVIRONMENT = 4;

    public static final int ALARM_CAUSE_SERVICE = 5;

    public static final int MONITOR_DUMP_FAILURE_ID = 12038;

    //network fault
    public static final int ALARM_CAUSE_NETWORK_FAULT = 0x02;

    public static final int ALARM_CAUSE_ID_NOACTIVE_INSTANCE = 0x0102;

    public static final int ALARM_CAUSE_ID_INSTANCE_ABNORMAL = 0x012A;

    /**
     * Equal to Integer.MAX_VALUE, which keeps it apart from every cause code defined here.
     */
    public static final int NO_ALARM_CAUSE = 0x7FFFFFFF;

    // 告警规则文件所在目录路径：${CONTROLLER_HOME}/etc/om/
    public static final String ALARM_PROPERIES_PATH = EnvUtil.getControllerHome() + "/etc/om/";

    //告警基础信息维护文件路径
    public static final String ALARM_INFO_PROPERTIES = ALARM_PROPERIES_PATH  + "alarmInfo.properties";

    //服务中断原因信息维护文件路径
    public static final String SERVICE_INFO_PROPERTIES = ALARM_PROPERIES_PATH + "outofservices.properties";

    public static final int HDFS_ALARM_CAUSE = 0x011e;

    public static final int INTERNAL_ERROR_SCRIPT_NOT_EXIST = 301;

    public static final int INTERNAL_ERROR_JMX_NOT_EXIST = 302;

    public static final int INTERNAL_ERROR_HTTP_NOT_EXIST = 303;

    public static final int INTERNAL_ERROR_HTTPS_NOT_EXIST = 304;

    public static final int INTERNAL_ERROR_PID_NOT_EXIST = 305;

    public static final String ALARM_RESOURCEID_WEB = "WebService";

    /**
     * Arrays.asList returns a fixed-size list backed by the array, so add or remove throws
     * UnsupportedOperationException and set changes the list for every caller.
     */
    public static final List<String> MANAGER_SERVICE_LIST = Arrays.asList(new String[] {
            "OMS",
            "HOST"
    });

    /**
     * Holds every OMS_SERVICE_LIST name plus HOST, Host, Other and License. List.contains is
     * case-sensitive, which is why "HOST" and "Host" both appear.
     */
    public static final List<String> SPECIAL_SERVICE_LIST = Arrays.asList(new String[] {
            "Oldap",
            "Okerberos",
            "tomcat",
            "acs",
            "aos",
            "controller",
            "httpd",
            "floatip",
            "cep",
            "fms",
            "pms",
            "gaussDB",
            "iam",
            "ntp",
            "HA",
            "NA",
            "OMS",
            "BackupRecovery",
            "HOST",
            "Host",
            "Other",
            "License"
    });

    public static final List<String> MANAGER_EVENT_ID_LIST = Arrays.asList(new String[] {
            "12023",
            "12026",
            "12086"
            });

    /**
     * This is the one entry in SPECIAL_EVENT_LIST that MANAGER_EVENT_ID_LIST lacks.
     */
    public static final String SPECIAL_EVENT_ID = "12065";

    /**
     * Equals MANAGER_EVENT_ID_LIST plus SPECIAL_EVENT_ID, so a change to either of those must be
     * made here too.
     */
    public static final List<String> SPECIAL_EVENT_LIST = Arrays.asList(new String[] {
        "12023",
        "12026",
        "12086",
        "12065"
    });

    public static final List<String> OMS_SERVICE_LIST = Arrays.asList(new String[] {
            "Oldap",
            "Okerberos",
            "tomcat",
            "acs",
            "aos",
            "controller",
            "httpd",
            "floatip",
            "cep",
            "fms",
            "pms",
            "gaussDB",
            "iam",
            "ntp",
            "HA",
            "NA",
            "OMS",
            "BackupRecovery"
    });

    /**
     * OMS服务
     */
    public static final String OMS_SERVICE = "OMS";

    /**
     * A cluster ID of "-1" stands for the OMS service, which belongs to no regular cluster.
     */
    public static final String OMS_CLUSTERID = "-1";

    public static final String HOST_SERVICE = "HOST";

    public static final String OTHER_SERVICE = "Other";
    /**
     * ALARM_SPLIT and SPLIT_SOURCE are both "#", while SPLIT_FLAG is ";".
     */
    public static final String ALARM_SPLIT = "#";

    public static final String SPLIT_FLAG = ";";

    public static final String SPECIAL_ALARM = "12007";

    public static final String NAME_NA = "NA";

    public static final String NAME_MANAGER = "Manager";

    public static final String OMS = "OMS";

    public static final String SERVICE_NAME = "ServiceName";

    public static final String DEFAULT_PACKNAME = "default";

    public static final String NAME_FLAG = "/";

    public static final String SPLIT_SOURCE = "#";

    /**
     * Both names also appear in SPECIAL_SERVICE_LIST, and BackupRecovery is in OMS_SERVICE_LIST as
     * well.
     */
    public static final List<String> OTHER_SERVICE_LIST = Arrays.asList(new String[] {
            "License",
            "BackupRecovery"
    });

    /**
     * This is the leading "12" shared by the manager event IDs above, e.g. 12023, and by
     * SPECIAL_ALARM 12007.
     */
    public static final String MANAGER_ALARM_ID = "12";
}
