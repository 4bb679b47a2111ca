/*
 * Holds the shared column-name strings that persistence entities refer to, plus the two abstract
 * methods each entity subclass must supply. Each constant is a static final field set from a
 * literal, so it is a compile-time constant that can appear in annotation attributes such as
 * @Column(name = BaseEntity.METRICNAME) in BaselineEntity. Such constants are inlined where they
 * are used, so a changed value takes effect only in classes recompiled against it. Several
 * constants share one string value; editing one of them leaves the others unchanged.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

/**
 * T is the concrete entity type itself, as in BaselineEntity extends BaseEntity<BaselineEntity>,
 * so getType can return a precisely typed Class object. The class declares no instance fields or
 * constructors, so all mapped state lives in subclasses.
 */
public abstract class BaseEntity<T>
{
    public static final int BATCH_SELECT_SIZE = 100;

    public static final String STACK_NAME = "STACK_NAME";

    public static final String CONFIGURATION_DEFINITION = "CONFIGURATION_DEFINITION";

    public static final String COMPONENT_DEFINITION = "COMPONENT_DEFINITION";

    public static final String OWNER_TYPE = "OWNER_TYPE";

    public static final String OWNER_ID = "OWNER_ID";

    public static final String IS_DETACHED = "IS_DETACHED";

    public static final String CLUSTER_ID = "CLUSTER_ID";

    public static final String IS_FIRST_CLUSTER = "IS_FIRST_CLUSTER";
    
    public static final String AZ_MODE = "AZ_MODE";

    public static final String AZ_SWITCH = "AZ_SWITCH";

    public static final String CLUSTER_NAME = "CLUSTER_NAME";

    public static final String CLUSTER_DESCRIPTION = "CLUSTER_DESCRIPTION";

    public static final String STACK_TIME = "STACK_TIME";

    public static final String PRESTACK_NAME = "PRESTACK_NAME";

    public static final String PRESTACK_TIME = "PRESTACK_TIME";

    public static final String STACK_MODEL = "STACK_MODEL";

    public static final String PRODUCT = "PRODUCT";

    public static final String CLUSTER_PACKS = "CLUSTER_PACKS";

    public static final String EXTERN_PARAM = "EXTERN_PARAM";
    
    public static final String AZ = "AZ";

    public static final String NODE_GROUP = "NODE_GROUP";

    public static final String CURRENT_PATCH_VERSION = "CURRENT_PATCH_VERSION";

    public static final String NODE_ID = "NODE_ID";

    public static final String NODE_NAME = "NODE_NAME";

    public static final String IP = "IP";

    public static final String BUSINESSIP = "BUSINESSIP";

    public static final String HOSTNAME = "HOSTNAME";

    public static final String RACKNAME = "RACKNAME";

    public static final String CPUARCHITECTURE = "CPUARCHITECTURE";

    public static final String PHYSICALCPU = "PHYSICALCPU";

    public static final String NO_OF_CPUS = "NO_OF_CPUS";

    public static final String OSVERION = "OSVERION";

    public static final String EXPANDCARDS = "EXPANDCARDS";

    /**
     * The value is "OPERATION_STATUS", the same string as ROLEINSTANCE_OPERATION_STATUS and
     * OPERATION_STATUS further down. These are three separate constants, so changing one value
     * does not change the other two.
     */
    public static final String NODE_OPERATION_STATUS = "OPERATION_STATUS";

    public static final String OPERATION_DESCRIPTION = "OPERATION_DESCRIPTION";

    public static final String SERVICE_ID = "SERVICE_ID";

    /**
     * SERVICE_NAME holds the same string as METRICULOUS_MONITOR_SERVICE_NAME further down.
     */
    public static final String SERVICE_NAME = "SERVICE_NAME";

    public static final String COMPONENT = "COMPONENT";

    public static final String DISPLAY_NAME = "DISPLAY_NAME";

    public static final String DEPEND_ON = "DEPEND_ON";

    public static final String RELATE_TO = "RELATE_TO";

    public static final String COMPONENT_PACK_NAME = "COMPONENT_PACK_NAME";

    public static final String MAINTENANCE_MODE = "MAINTENANCE_MODE";

    public static final String OPERATION_MODE = "OPERATION_MODE";

    public static final String TARGET_STATUS = "TARGET_STATUS";
    
    public static final String RANGER_AUTH_STATUS = "RANGER_AUTH_STATUS";    

    public static final String ROLE_ID = "ROLE_ID";

    public static final String ROLE_NAME = "ROLE_NAME";

    public static final String ROLE_INSTANCE_ID = "ROLE_INSTANCE_ID";

    public static final String ROLE_INSTANCE_LIVE = "ROLE_INSTANCE_LIVE";
    
    public static final String PAIR_NAME = "PAIR_NAME";
    
    public static final String ADDITION = "ADDITION";
    
    public static final String RELATION_PAIR = "RELATION_PAIR";
    
    /**
     * ROLE_INSTANCE_GROUP_ID is upper-case "ID", while ID and HEALTHCHECK_CONF_ID further down are
     * lower-case "id". They are distinct strings, so each case must be used exactly as written.
     */
    public static final String ROLE_INSTANCE_GROUP_ID = "ID";

    public static final String ROLE_INSTANCE_GROUP_NAME = "INSTANCE_GROUP_NAME";

    public static final String ROLE_INSTANCE_GROUP_DESCRIPTION = "INSTANCE_GROUP_DESCRIPTION";

    public static final String DEFAULT_INSTANCE_GROUP = "DEFAULT_INSTANCE_GROUP";

    public static final String ROLEINSTANCE_OPERATION_STATUS = "OPERATION_STATUS";

    public static final String TRANSITION_ID = "TRANSITION_ID";

    public static final String OP_CATEGORY = "OP_CATEGORY";

    public static final String STATE = "STATE";

    public static final String STATE_CLASSNAME = "STATE_CLASSNAME";

    public static final String COMMAND_ID = "COMMAND_ID";

    public static final String STATUS = "STATUS";

    public static final String COMMAND_DESCRIPTION = "COMMAND_DESCRIPTION";

    public static final String COMMAND_CLASSNAME = "COMMAND_CLASSNAME";

    public static final String CONFIG_PRE_VALUE = "CONFIG_PRE_VALUE";

    public static final String OUT_OF_SYNC_CONFIG_ID = "OUT_OF_SYNC_CONFIG_ID";

    public static final String CONFIG_ID = "CONFIG_ID";

    public static final String CONFIG_NAME = "CONFIG_NAME";

    public static final String CONFIG_VALUE = "CONFIG_VALUE";

    public static final String CONFIG_GROUP_NAME = "CONFIG_GROUP_NAME";

    public static final String CONFIG_GROUP_VERSION = "CONFIG_GROUP_VERSION";

    public static final String REVISION_NO = "REVISION_NO";

    public static final String CONFIG_BEGORE_VALUE = "CONFIG_BEGORE_VALUE";

    public static final String CONFIG_AFTER_VALUE = "CONFIG_AFTER_VALUE";

    public static final String HISTORY_CONFIGURATION_ID = "HISTORY_CONFIGURATION_ID";

    public static final String OWNER_HISTORY_CONFIGURATION_RECORDS_ID = "OWNER_HISTORY_CONFIGURATION_RECORDS_ID";

    public static final String HISTORY_CONFIGURATION_RECORD_ID = "HISTORY_CONFIGURATION_RECORD_ID";

    public static final String TIMESTAMP = "TIMESTAMP";

    /**
     * The OP_CATEGORY_* values are lower-case words, unlike the upper-case constants above.
     * OP_CATEGORY_LIFECYCLE holds "health", so callers must compare against the value rather than
     * the constant's name.
     */
    public static final String OP_CATEGORY_INSTALL = "install";

    public static final String OP_CATEGORY_CONFIGURE = "configure";

    public static final String OP_CATEGORY_LIFECYCLE = "health";

    public static final String OP_CATEGORY_UNINSTALL = "uninstall";

    public static final String OP_CATEGORY_UPGRADE = "upgrade";

    /**
     * From here on most values are lower case. ID and HEALTHCHECK_CONF_ID both hold "id".
     */
    public static final String ID = "id";

    public static final String SVALARMID = "svalarmid";

    public static final String SVPARAMNAME = "svparamname";

    public static final String IPARAMTYPE = "iparamtype";

    public static final String SVENUMNAME = "svenumname";

    public static final String SVDISPENNAME = "svdispenname";

    public static final String SVDISPCHNAME = "svdispchname";

    public static final String SVMOCNAME = "svmocname";

    public static final String IMOTYPE = "imotype";

    public static final String IALARMSEVERITY = "ialarmseverity";

    public static final String SVEVENTTYPE = "sveventtype";

    public static final String IAUTOCLEAR = "iautoclear";

    public static final String SVALARMENNAME = "svalarmenname";

    public static final String SVALARMCHNAME = "svalarmchname";

    public static final String SVEXTALARMID = "svextalarmid";

    public static final String SVRESNAME = "svresname";

    public static final String SVVALUE = "svvalue";

    public static final String SVENDESC = "svendesc";

    public static final String SVCHDESC = "svchdesc";

    public static final String SVEVENTID = "sveventid";

    public static final String SVPACKNAME = "svpackname";

    public static final String IEVENTSEVERITY = "ieventseverity";

    public static final String SVEVENTENNAME = "sveventenname";

    public static final String SVEVENTCHNAME = "sveventchname";

    public static final String SVEXTEVENTID = "svexteventid";
 
    public static final String METRIC = "metric";

    public static final String UPLIMIT = "uplimit";
    
    public static final String BASELINE = "baseline";

    public static final String LOWLIMIT = "lowlimit";

    public static final String BESENT = "besent";

    /**
     * USERID holds lower-case "userid", while PUSERID further down holds upper-case "USERID". The
     * two are not interchangeable.
     */
    public static final String USERID = "userid";

    public static final String SHOWPLACE = "showplace";

    /**
     * METRICNAME, METRIC_NAME_TEMP and METRIC_NAME all hold "metricname". BaselineEntity maps its
     * metricName key field through METRICNAME.
     */
    public static final String METRICNAME = "metricname";

    /**
     * CLUSTERID, BACKUP_TASK_CLUSTERID and RECOVERY_TASK_CLUSTERID share the value "clusterid".
     */
    public static final String CLUSTERID = "clusterid";

    public static final String SERVICE = "service";

    public static final String ROLE = "role";

    public static final String HOST = "host";

    public static final String OPERATION_LIMIT = "OPERATION_LIMIT";

    public static final String OPERATION_STATUS = "OPERATION_STATUS";

    public static final String HOST_DAY = "hotday";
    
    /**
     * The *_TEMP values carry no suffix. SERVICE_NAME_TEMP equals SERVICENAME,
     * BACKUP_CONFIGS_SERVICENAME and RECOVERY_CONFIGS_SERVICENAME ("servicename").
     * SOURCE_NAME_TEMP equals SOURCE ("source").
     */
    public static final String METRIC_NAME_TEMP = "metricname";

    public static final String TEMPLET_NAME_TEMP = "templetname";

    public static final String SERVICE_NAME_TEMP = "servicename";

    public static final String SOURCE_NAME_TEMP = "source";

    public static final String REFERENCE_DATE_TEMP = "referencedata";

    public static final String APPLY_DATE_TEMP = "applydate";

    public static final String APPLY_DATE_TYPE_TEMP = "applydatetype";

    public static final String IS_APPLIED_TEMP = "isapplied";

    
    public static final String VALUE_TEMP = "value";

    /**
     * ALARM_LEVEL and ALARMLEVEL further down hold the same "alarmlevel".
     */
    public static final String ALARM_LEVEL = "alarmlevel";

    public static final String COMPARETYPE = "comparetype";

    public static final String PREVALUE = "prevalue";

    public static final String AFTVALUE = "aftvalue";

    public static final String METRIC_NAME = "metricname";

    public static final String SERVICENAME = "servicename";

    public static final String SOURCE = "source";

    public static final String SHIELDALARM = "shieldalarm";

    public static final String SMOOTHALARM = "smoothalarm";

    public static final String ALARMBASEVALUE = "alarmbasevalue";

    public static final String ESN = "ESN";

    public static final String FEATURE_NOTE = "FEATURE_NOTE";

    public static final String OLD_PACK_VERSION = "OLD_PACK_VERSION";

    public static final String NEW_PACK_VERSION = "NEW_PACK_VERSION";

    public static final String GIFT_QUANTITY = "GIFT_QUANTITY";

    public static final String DEADLINE_TIME = "DEADLINE_TIME";

    public static final String FEATURE = "FEATURE";
    
    public static final String PUSERID = "USERID";
    
    public static final String USER_NAME = "USER_NAME";

    public static final String USERORGROUP = "USERORGROUP";

    public static final String PRIVILEGE = "PRIVILEGE";
    
    /**
     * HEALTHCHECK_CONF_ID repeats ID's value "id", so the two stay equal only if both are edited
     * together.
     */
    public static final String HEALTHCHECK_CONF_ID = "id";

    public static final String CHECK_SWITCH = "switch";

    public static final String CHECK_INTERVAL = "interval";

    public static final String CHECK_START_TIME_DAILY = "starttimedaily";

    public static final String CHECK_START_TIME_WEEKLY = "starttimeweekly";

    public static final String CHECK_START_TIME_MONTHLY = "starttimemonthly";

    public static final String CHECK_START_WEEK = "startweek";

    public static final String CHECK_START_DAY = "startday";

    public static final String CHECK_MAX_FILE_CNT = "maxfilecnt";

    /**
     * The BACKUP_TASK_*, BACKUP_RECORDS_* and BACKUP_CONFIGS_* values reuse many strings of the
     * RECOVERY_* group below: taskname, createtime, queuetime, starttime, endtime, detail,
     * progress, taskstatus, catagoryname, datasource, instancegroup, currentstatus, datalist,
     * tanant, pathstr, servicename, rolename and servicetaskid. The two groups agree on these
     * strings only while both are kept in step.
     */
    public static final String BACKUP_TASK_NAME = "taskname";

    public static final String BACKUP_TASK_CREATETIME = "createtime";

    public static final String BACKUP_TASK_TASKTYPE = "tasktype";

    public static final String BACKUP_TASK_FIRSTBACKUP = "firstbackup";

    public static final String BACKUP_TASK_PERIODTIME = "periodtime";

    public static final String BACKUP_TASK_COUNTER = "counter";

    public static final String BACKUP_TASK_STRATEGY = "strategy";
    
    public static final String BACKUP_TASK_CLUSTERID = "clusterid";

    public static final String BACKUP_TASK_LOCKED = "locked";
    
    public static final String BACKUP_RECORDS_QUEUETIME = "queuetime";

    public static final String BACKUP_RECORDS_STARTTIME = "starttime";

    public static final String BACKUP_RECORDS_ENDTIME = "endtime";

    public static final String BACKUP_RECORDS_EXECUTETYPE = "executetype";

    public static final String BACKUP_RECORDS_TASKSTATUS = "taskstatus";

    public static final String BACKUP_RECORDS_ISINCREMENTAL = "isincremental";

    public static final String BACKUP_RECORDS_DETAIL = "detail";

    public static final String BACKUP_RECORDS_PROGRESS = "progress";

    public static final String BACKUP_CONFIGS_CATAGORYNAME = "catagoryname";

    public static final String BACKUP_CONFIGS_DATASOURCE = "datasource";

    public static final String BACKUP_CONFIGS_INSTANCEGROUP = "instancegroup";

    public static final String BACKUP_CONFIGS_MAXCHECKPOINT = "maxcheckpoint";

    public static final String BACKUP_CONFIGS_MAXCOPIES = "maxcopies";

    public static final String BACKUP_CONFIGS_CURRENTSTATUS = "currentstatus";

    public static final String BACKUP_CONFIGS_LASTCHECKPOINT = "lastcheckpoint";

    public static final String BACKUP_CONFIGS_LASTSUCCESSCHECKPOINT = "lastsuccesscheckpoint";

    public static final String BACKUP_CONFIGS_DATALIST = "datalist";

    public static final String BACKUP_CONFIGS_SERVICETASKID = "servicetaskid";

    public static final String BACKUP_CONFIGS_REGEXPSTR = "regexpstr";

    /**
     * The value "pathstr" is not derived from the constant's name, and RECOVERY_CONFIGS_BACKUPPATH
     * holds the same string.
     */
    public static final String BACKUP_CONFIGS_BACKUPPATH="pathstr";

    public static final String BACKUP_CONFIGS_SERVICENAME="servicename";
    
    public static final String BACKUP_CONFIGS_ROLENAME="rolename";

    public static final String BACKUP_CONFIGS_TANANT="tanant";
    
    public static final String RECOVERY_TASK_NAME = "taskname";

    public static final String RECOVERY_TASK_CREATETIME = "createtime";
    
    public static final String RECOVERY_TASK_CLUSTERID = "clusterid";

    public static final String RECOVERY_RECORDS_QUEUETIME = "queuetime";

    public static final String RECOVERY_RECORDS_STARTTIME = "starttime";

    public static final String RECOVERY_RECORDS_ENDTIME = "endtime";

    public static final String RECOVERY_RECORDS_DETAIL = "detail";

    public static final String RECOVERY_RECORDS_PROGRESS = "progress";

    public static final String RECOVERY_RECORDS_TASKSTATUS = "taskstatus";

    public static final String RECOVERY_CONFIGS_CATAGORYNAME = "catagoryname";

    public static final String RECOVERY_CONFIGS_DATASOURCE = "datasource";

    public static final String RECOVERY_CONFIGS_INSTANCEGROUP = "instancegroup";

    public static final String RECOVERY_CONFIGS_CURRENTSTATUS = "currentstatus";

    public static final String RECOVERY_CONFIGS_DATALIST = "datalist";

    public static final String RECOVERY_CONFIGS_TANANT="tanant";

    /**
     * RECOVERY_CONFIGS_REMOTE_SNAPSHOT, RECOVERY_CONFIGS_LOCAL_SNAPSHOT,
     * RECOVERY_CONFIGS_RECOVERYTYPE and RECOVERY_CONFIGS_FORCERECOVERY have no counterpart among
     * the BACKUP_* constants.
     */
    public static final String RECOVERY_CONFIGS_REMOTE_SNAPSHOT = "remotesnapshot";

    public static final String RECOVERY_CONFIGS_LOCAL_SNAPSHOT = "localsnapshot";

    public static final String RECOVERY_CONFIGS_BACKUPPATH="pathstr";

    public static final String RECOVERY_CONFIGS_SERVICENAME="servicename";
    
    public static final String RECOVERY_CONFIGS_ROLENAME="rolename";

    public static final String RECOVERY_CONFIGS_SERVICETASKID = "servicetaskid";
	
	public static final String RECOVERY_CONFIGS_RECOVERYTYPE = "recoverytype";

    public static final String RECOVERY_CONFIGS_FORCERECOVERY = "forcerecovery";
    
    public static final String RECORDS_CATAGORY_STATUS = "catagorystatus";
    
    public static final String ALARM_ID = "alarmid";

    public static final String ALARM_TYPE = "alarmtype";

    public static final String ALARMLEVEL = "alarmlevel";
    
    public static final String ALARM_CAUSE = "alarmcause";

    public static final String ALARM_TIME = "alarmtime";

    public static final String MOC_NAME = "mocname";

    public static final String RESOURCE_ID = "resourceid";
    
    public static final String LOCATION_INFO = "locationinfo";
    
    public static final String ADDTION_INFO = "additionalinfo";
    
    public static final String RECORDS_CONFIG_EXECUTE_INFO = "configexecuteinfo";
    
    /**
     * PACK_ID ("PACK_ID") and PACKAGE_ID further down ("PACKAGE_ID") are distinct strings.
     */
    public static final String PACK_ID = "PACK_ID";

    public static final String UPDATE_MODE = "UPDATE_MODE";

    public static final String OBSERVATION_PERIOD = "OBSERVATION_PERIOD";

    public static final String IS_OVERWRITE = "IS_OVERWRITE";
        
    /**
     * The SNMP_* constants drop their prefix in the value; for example, SNMP_POLICY is "POLICY".
     */
    public static final String SNMP_POLICY = "POLICY";
    
    public static final String SNMP_ENGINEID = "ENGINEID";
    
    public static final String SNMP_ENGINEBOOTS = "ENGINEBOOTS";
    
    /**
     * METICULOUS_MONITOR_SERVICE_NAME equals SERVICE_NAME. METICULOUS_MONITOR_NAME and
     * METICULOUS_MONITOR_PROPERTIES map to USER_DEFINED_* strings rather than to forms of their
     * own names.
     */
    public static final String METICULOUS_MONITOR_SERVICE_NAME = "SERVICE_NAME";
    
    public static final String METICULOUS_MONITOR_REPORT_NAME = "REPORT_NAME";
    
    public static final String METICULOUS_MONITOR_NAME = "USER_DEFINED_NAME";
    
    public static final String METICULOUS_MONITOR_PROPERTIES = "USER_DEFINED_PROPERTIES";
    
    public static final String PACKAGE_ID = "PACKAGE_ID";

    public static final String APP_NAME = "APP_NAME";

    public static final String CLIENT_HOSTNAME = "CLIENT_HOSTNAME";

    public static final String CLIENT_USER = "CLIENT_USER";

    /**
     * CLIENT_ADDR and CLIENT_ADDRESS further down both hold "CLIENT_ADDR".
     */
    public static final String CLIENT_ADDR = "CLIENT_ADDR";

    public static final String DRIVER_VERSION = "DRIVER_VERSION";

    public static final String CN_HOSTNAME = "CN_HOSTNAME";

    public static final String DRIVE_TYPE = "DRIVE_TYPE";

    public static final String RECENT_ACCESS_TIME = "RECENT_ACCESS_TIME";

    public static final String DRIVER_PATH = "DRIVER_PATH";

    public static final String OS_USER = "OS_USER";

    public static final String CURR_VERSION = "CURR_VERSION";

    public static final String CLIENT_ID = "CLIENT_ID";

    public static final String CLIENT_ADDRESS = "CLIENT_ADDR";

    public static final String CLIENT_PATH = "CLIENT_PATH";

    public static final String COMPONENT_LIST = "COMPONENT_LIST";

    /**
     * CLIENT_VERSION holds the bare "VERSION", unlike CURR_VERSION and DRIVER_VERSION, whose
     * values match their names.
     */
    public static final String CLIENT_VERSION = "VERSION";

    public static final String AUTO_REG = "AUTO_REG";

    public static final String INSTALL_TIME = "INSTALL_TIME";

    public static final String INSTALL_USER = "INSTALL_USER";

    public static final String PLATFORM = "PLATFORM";

    public static final String HARDWARETYPE = "HARDWARETYPE";

    /**
     * Returns the concrete entity class matching T; BaselineEntity returns BaselineEntity.class.
     * Because the method is abstract here, every concrete subclass must implement it.
     */
    public abstract Class<T> getType();

    /**
     * Returns the entity's identifier typed as Object, so a composite key object fits.
     * BaselineEntity builds a new BaselineEntityPrimaryKey from its three key fields on each call
     * rather than returning a stored object.
     */
    public abstract Object getPrimaryKey();

}
