/*
 * Shared alarm constants: numeric codes for levels, categories and causes, property file paths
 * built from the controller home, and fixed lists of service names and event ids. The values are
 * fixed when the class is initialised. The lists come from Arrays.asList and are fixed-size, so
 * add or remove on them throws UnsupportedOperationException.
 */
package com.huawei.bigdata.om.controller.api.common.alarms;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Alarm related constants
 *  
 */
public class AlarmConstants
{
    /**
     * Levels rise from 1 to 5 as severity drops, so a smaller number is more severe. Codes 1 to 3
     * carry the same names as in AlarmLevelType.
     */
    public static final int ALARM_LEVEL_CRITICAL = 1;
    public static final int ALARM_LEVEL_MAJOR = 2;
    public static final int ALARM_LEVEL_MINOR = 3;
    public static final int ALARM_LEVEL_NORMAL = 4;
    public static final int ALARM_LEVEL_NA = 5;

    public static final int ALARM_CATEGORY_FAULT = 0;
    public static final int ALARM_CATEGORY_RESTORE = 1;
    public static final int ALARM_CATEGORY_EVENT = 2;
    public static final String STR_ALARM_CATEGORY_EVENT = "2";

    public static final int ALARM_CAUSE_COMMUICATION = 1;
    public static final int ALARM_CAUSE_EQUIPMENT = 2;
    public static final int ALARM_CAUSE_PROCESS = 3;
    public static final int ALARM_CAUSE_ENVIRONMENT = 4;
    public static final int ALARM_CAUSE_SERVICE = 5;
    public static final int MONITOR_DUMP_FAILURE_ID = 12038;
    /**
     * Shares the value 2 with ALARM_CAUSE_EQUIPMENT, so the two cannot be told apart once stored
     * as a number.
     */
    public static final int ALARM_CAUSE_NETWORK_FAULT = 2;
    public static final int ALARM_CAUSE_ID_NOACTIVE_INSTANCE = 258;
    public static final int ALARM_CAUSE_ID_INSTANCE_ABNORMAL = 298;

    /**
     * Integer.MAX_VALUE lies above every cause code defined here.
     */
    public static final int NO_ALARM_CAUSE = Integer.MAX_VALUE;
    /**
     * Evaluated once when the class is initialised, so the two property paths below keep the
     * controller home seen at that moment.
     */
    public static final String ALARM_PROPERIES_PATH = EnvUtil.getControllerHome() + "/etc/om/";
    public static final String ALARM_INFO_PROPERTIES = ALARM_PROPERIES_PATH + "alarmInfo.properties";
    public static final String SERVICE_INFO_PROPERTIES = ALARM_PROPERIES_PATH + "outofservices.properties";
    public static final int HDFS_ALARM_CAUSE = 286;
    public static final int INTERNAL_ERROR_SCRIPT_NOT_EXIST = 301;
    public static final int INTERNAL_ERROR_JMX_NOT_EXIST = 302;
    public static final int INTERNAL_ERROR_HTTP_NOT_EXIST = 303;
    public static final int INTERNAL_ERROR_HTTPS_NOT_EXIST = 304;
    public static final int INTERNAL_ERROR_PID_NOT_EXIST = 305;

    public static final String ALARM_RESOURCEID_WEB = "WebService";

    public static final List<String> MANAGER_SERVICE_LIST = Arrays.asList(
        new String[] { "OMS", "HOST" });

    /**
     * contains on these lists is case-sensitive; both "HOST" and "Host" are listed, so either
     * spelling matches.
     */
    public static final List<String> SPECIAL_SERVICE_LIST = Arrays.asList(
        new String[] { "Oldap", "Okerberos", "tomcat", "acs", "aos", "controller", "httpd", "floatip", "cep", "fms",
            "pms", "gaussDB", "iam", "ntp", "HA", "NA", "OMS", "BackupRecovery", "HOST", "Host", "Other", "License",
            "AZ", "executor" });

    /**
     * Every id here is also in SPECIAL_EVENT_LIST, as is SPECIAL_EVENT_ID.
     */
    public static final List<String> MANAGER_EVENT_ID_LIST = Arrays.asList(
        new String[] { "12023", "12026", "12086" });

    public static final String SPECIAL_EVENT_ID = "12065";

    public static final List<String> SPECIAL_EVENT_LIST = Arrays.asList(
        new String[] { "12023", "12026", "12086", "12065", "12070", "12071", "12072", "12082", "12083", "12084", "12085",
            "12089", "12087", "12088", "12090", "12091", "12092", "12093", "12094", "12095", "12096" });

    /**
     * Equals SPECIAL_SERVICE_LIST without HOST, Host, Other, License and AZ, so the two lists must
     * be edited together to keep that relation.
     */
    public static final List<String> OMS_SERVICE_LIST = Arrays.asList(
        new String[] { "Oldap", "Okerberos", "tomcat", "acs", "aos", "controller", "httpd", "floatip", "cep", "fms",
            "pms", "gaussDB", "iam", "ntp", "HA", "NA", "OMS", "BackupRecovery", "executor" });

    public static final String OMS_SERVICE = "OMS";
    public static final String OMS_CLUSTERID = "-1";
    public static final String HOST_SERVICE = "HOST";
    public static final String OTHER_SERVICE = "Other";
    /**
     * ALARM_SPLIT and SPLIT_SOURCE hold the same "#" separator.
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
     * License and AZ appear only in SPECIAL_SERVICE_LIST, while BackupRecovery is also in
     * OMS_SERVICE_LIST.
     */
    public static final List<String> OTHER_SERVICE_LIST = Arrays.asList(
        new String[] { "License", "BackupRecovery", "AZ" });
    
    /**
     * Every event id listed above begins with these two characters.
     */
    public static final String MANAGER_ALARM_ID = "12";
 
    /**
     * The first three values name a maintenance scope in lower case; the last three are states in
     * upper case.
     */
    public static final String MAINTENANCE_MODE_CLUSTER = "cluster";
    public static final String MAINTENANCE_MODE_SERVICE = "service";
    public static final String MAINTENANCE_MODE_NODE = "node";
    public static final String MAINTENANCE_MODE_OFF = "OFF";
    public static final String MAINTENANCE_MODE_ON = "ON";
    public static final String MAINTENANCE_MODE_AFFECTED = "AFFECTED";   
    
    public static final String CLUSTER_SERVICE_SYMBOL = "_";
}
