/*
 * Holds the string, number and flag constants that tenant management code shares: service names,
 * resource types and subtypes, property keys, units, scheduler names and metric labels. Every
 * field is public static final and set from a literal or from another constant of this class, so
 * each is a compile-time constant that Java copies into the classes that read it. A changed value
 * therefore only takes effect in those classes once they are recompiled. Several fields hold the
 * same text under different names, and some pairs differ only in letter case, so it matters which
 * field a comparison uses.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage;

/**
 * 租户常量类
 */
public class TenantConstants {

    /**
     * Yarn服务名
     */
    public static final String YARN_SERVICE_NAME = "Yarn";

    /**
     * Service names are case-sensitive text; "HBase" and the numbered "HBase1" to "HBase4" are
     * five distinct values, so String.equals against one never matches another.
     */
    public static final String HDFS_SERVICE_NAME = "HDFS";

    public static final String MRFS_SERVICE_NAME = "FusionStorageHDFS";

    public static final String MPPDB_SERVICE_NAME = "MPPDB";

    public static final String HBASE_SERVICE_NAME = "HBase";

    public static final String HBASE1_SERVICE_NAME = "HBase1";

    public static final String HBASE2_SERVICE_NAME = "HBase2";

    public static final String HBASE3_SERVICE_NAME = "HBase3";

    public static final String HBASE4_SERVICE_NAME = "HBase4";

    public static final String ELK_SERVICE_NAME = "Elk";

    public static final String GAUSS_SERVICE_NAME = "GaussDB300";

    /**
     * 租户资源类型“ResourcePool”
     */
    public static final String RESOURCETYPE_RESOURCEPOOL = "ResourcePool";

    /**
     * 租户资源类型“SuperiorUser”
     */
    public static final String RESOURCETYPE_SUPERIORUSER = "SuperiorUser";

    /**
     * 计算类型“NodeManager”
     */
    public static final String RESOURCETYPE_NODEMANAGER = "NodeManager";

    /**
     * 基于的租户类型
     */
    public static final String BASEDON = "";

    /**
     * 租户Yarn的Yarn载入配置
     */
    public static final String HOSTNAMECONSTANT = "members";
    /**
     * 租户Yarn的类型配置
     */
    public static final String TYPECONSTANT = "type";
    /**
     * Key names for the label selection, memory and vcores entries; MEMNAME and VCORESNAME carry
     * the same text as MEMORYSTR and VCORESSTR further down.
     */
    public static final String LABELCONSTANT = "resource_select";
    public static final String MEMNAME = "memory";
    public static final String VCORESNAME = "vcores";

    /**
     * Comma separator; splitting a value such as "a,b" on it yields two parts.
     */
    public static final String SPLIT_SYMBOL = ",";

    /**
     * 租户MPP租户默认属性值
     */
    public static final String DEFAULT_RESOURCEPOOL_NAME = "Default";
    /**
     * Holds "members", the same text as HOSTNAMECONSTANT, so either field gives the identical key.
     */
    public static final String PROPERTY_NAME = "members";
    public static final String PROPERTY_PRIMARY_ZONE_NAME = "primary_zone";
    public static final String PROPERTY_MEMBERS_ZONE_NAME = "members_zone";
    /**
     * Aliases TYPECONSTANT, so both read "type", and a change to TYPECONSTANT carries over here.
     * PROPERTY_VALUE "exclusive" is the same text as RESOURCE_POOL_TYPE_EXCLUSIVE.
     */
    public static final String PROPERTY_TYPE = TYPECONSTANT;
    public static final String PROPERTY_VALUE = "exclusive";

    /**
     * Plain boolean literals; as compile-time constants, an expression like TRUEVALUE && x behaves
     * exactly as true && x.
     */
    public static final boolean TRUEVALUE = true;
    public static final boolean FALSEVALUE = false;

    /**
     * MB
     */
    public static final String MEMORYUNIT = "MB";
    /**
     * vCores
     */
    public static final String CPUUNIT = "vCores";

    /**
     * 用户租户默认策略
     */
    public static final String USERPOLICY_MAX_RUNNING_ALLOC = "maxRunningAlloc";
    /**
     * Same text as TENANT_RESOURCE_PROPERTY_NAME_LOGIC_CLUSTER, so both names refer to one key.
     */
    public static final String MPP_LOGIC_CLUSTER = "logic_cluster";
    public static final String USERPOLICY_MAX_PENDING_ALLOC = "maxPendingAlloc";
    public static final String USERPOLICY_DEFAULT_QUEUE = "defaultQueue";
    public static final String USERPOLICY_POLICY_TYPE = "policyType";
    /**
     * Value-type name with the same text as TENANT_RESOURCE_VTYPE_STRING.
     */
    public static final String PROPERTY_VTYPE_STRING = "String";
    public static final String COLON_SYMBOL = ":";//RESOURCETYPE_RESOURCEPOOL配置项的值时，前段穿参格式：ResourcePool:schedulerName
    public static final String SCHEDULER_TYPE_STRING = "CURRENT_SCHEDULER_TYPE";

    /**
     * 租户调度类型
     */
    public static final String CURRENT_SCHEDULER_TYPE_SUPERIOR = "SUPERIOR";
    /**
     * These scheduler type values are upper case, unlike the subtype labels "Capacity Scheduler"
     * and "Superior Scheduler", so the two sets are not interchangeable in an exact comparison.
     * "SUPER" and "SUPERIOR" are different strings under equals, though a startsWith("SUPER") test
     * would accept both.
     */
    public static final String SCHEDULER_MODE_SUPER = "SUPER";
    public static final String CURRENT_SCHEDULER_TYPE_CAPACITY = "CAPACITY";

    /**
     * Lower-case "default", distinct from DEFAULT_RESOURCEPOOL_NAME "Default" under a
     * case-sensitive comparison; it also forms the tail of
     * TENANT_RESOURCE_TYPE_RESOURCEPOOL_DEFAULT.
     */
    public static final String DEFALUTVALUE = "default";
    public static final String SEMICOLON_SYMBOL = ";";//RESOURCETYPE_RESOURCEPOOL配置项的值时，前段穿参格式：ResourcePool:min=;
    /**
     * Capitalized labels "Min", "Max", "Reserved" and "Share"; the pool type "share" below is
     * lower case, as is the key TENANT_RESOURCE_PROPERTY_NAME_SHARE.
     */
    public static final String RESOURCE_MIN = "Min";
    public static final String RESOURCE_MAX = "Max";
    public static final String RESOURCE_RESERVED = "Reserved";
    public static final String RESOURCE_SHARE = "Share";
    public static final String RESOURCE_POOL_TYPE_SHARE = "share";
    public static final String RESOURCE_POOL_TYPE_EXCLUSIVE = "exclusive";

    /**
     * Same text as MEMNAME and VCORESNAME.
     */
    public static final String MEMORYSTR = "memory";
    public static final String VCORESSTR = "vcores";
    public static final String PERCENTSTR = "percent";

    /**
     * Two distinct integer flags, 0 and 1, so a value holding either can be tested with == against
     * these fields.
     */
    public static final int DIS_LEAF_FLAG = 0;
    public static final int LEAF_FLAG = 1;

    /**
     * Aliases MEMORYUNIT, so memory amounts carry "MB", while percentages carry "%" and fall
     * within the bounds in TENANT_RESOURCE_VCONF_PERCENT.
     */
    public static final String TENANT_RESOURCE_UNIT_MEMORY = MEMORYUNIT;
    public static final String TENANT_RESOURCE_UNIT_PERCENT = "%";
    public static final String TENANT_RESOURCE_TYPE_FOLDERS = "Folders";
    public static final String TENANT_RESOURCE_TYPE_CHILDQUEUE = "childQueue";
    public static final String TENANT_RESOURCE_TYPE_PARENTQUEUE = "parentQueue";

    /**
     * Equals RESOURCETYPE_RESOURCEPOOL + COLON_SYMBOL + DEFALUTVALUE: "ResourcePool" + ":" +
     * "default" gives "ResourcePool:default", which fits the ResourcePool:name pattern noted at
     * COLON_SYMBOL.
     */
    public static final String TENANT_RESOURCE_TYPE_RESOURCEPOOL_DEFAULT = "ResourcePool:default";
    public static final String TENANT_RESOURCE_CONFIG_SET_NAME_DEFAULT = DEFALUTVALUE;
    /**
     * JSON text with the keys min, max and empty; the percent form bounds a value to 0 through
     * 100. Reading the max of the memory form below into an int would overflow, so it needs a
     * long.
     */
    public static final String TENANT_RESOURCE_VCONF_PERCENT = "{\"min\":0,\"max\":100, \"empty\":false}";
    public static final String TENANT_RESOURCE_VCONF_MEMORY = "{\"min\":0,\"max\":9223372036854775807, \"empty\":false}"; //Long型的最大值

    /**
     * Value-type names are lower case except "String", which starts with a capital letter.
     */
    public static final String TENANT_RESOURCE_VTYPE_LONG = "long";
    public static final String TENANT_RESOURCE_VTYPE_STRING = "String";
    public static final String TENANT_RESOURCE_VTYPE_DOUBLE = "double";

    /**
     * Same text as SPACE_QUOTA further down.
     */
    public static final String TENANT_RESOURCE_PROPERTY_NAME_SPACEQUOTA = "spaceQuota";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_CAPACITY = "capacity";
    /**
     * Hyphenated property keys; the capacity and maximum-capacity keys match
     * PROPERTY_NAME_CAPACITY and PROPERTY_NAME_MAX_CAPACITY.
     */
    public static final String TENANT_RESOURCE_PROPERTY_NAME_MAXCAPACITY = "maximum-capacity";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_SHARE = "share";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_RESERVE_VCORES = "reserve-vcores";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_RESERVE_PERCENTAGE = "reserve-percentage";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_RESERVE_MEMORY = "reserve-memory";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_MINIMUM_VCORES = "minimum-vcores";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_MINIMUM_PERCENTAGE = "minimum-percentage";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_MAXIMUM_VCORES = "maximum-vcores"; //最大虚拟核数
    public static final String TENANT_RESOURCE_PROPERTY_NAME_MINIMUM_MEMORY = "minimum-memory";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_MAXIMUM_MEMORY = "maximum-memory";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_USERPOLICY = "userPolicy";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_MAXIMUM_PERCENTAGE = "maximum-percentage";
    /**
     * Key carrying a "policy_" prefix, paired by name with the two launcher-job share values
     * below.
     */
    public static final String TENANT_RESOURCE_PROPERTY_NAME_MAX_MASTER_SHARE = "policy_maxMasterShare";

    /**
     * Kept as strings, not numbers: "100" for the Superior scheduler and "1" for the Capacity
     * scheduler, so they must be parsed before any arithmetic.
     */
    public static final String FI_LAUNCHER_JOB_SUPERIOR_MAX_MASTER_SHARE = "100";
    public static final String FI_LAUNCHER_JOB_CAPACITY_MAX_MASTER_SHARE = "1";

    /**
     * 存在RESOURCETYPE_RESOURCEPOOL配置项时，key的值：
     * "Capacity Scheduler"   - 表示使用容量调度器
     * "Superior Scheduler"   - 表示使用Superior调度器
     * 存在RESOURCETYPE_SUPERIORUSER配置项时，key的值：
     * "cpu_share"                - 表示CPU
     * "cpu_quota"                - 表示CPU配额
     * "mem_percent"              - 表示内存百分比
     * "permanent_tablespace"     - 表示磁盘
     * "active_statements"        - 表示并发数
     * "spill_tablespace"         - 表示临时磁盘空间
     * "temporary_tablespace"     - 表示临时磁盘空间
     * "io_limits"                - 表示IO限制
     */
    public static final String TENANT_RESOURCE_SUBTYPE_CAPACITY_SCHEDULER = "Capacity Scheduler";
    /**
     * Same text as SUPERIOR_SUBTYPE, just as the capacity subtype above equals CAPACITY_SUBTYPE.
     */
    public static final String TENANT_RESOURCE_SUBTYPE_SUPERIOR_SCHEDULER = "Superior Scheduler";
    /**
     * The spill and temporary tablespace keys are separate strings, even though the comment above
     * gives both the same description.
     */
    public static final String TENANT_RESOURCE_PROPERTY_NAME_CPU_SHARE = "cpu_share";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_CPU_QUOTA = "cpu_quota";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_MEM_PERCENT = "mem_percent";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_PERMANENT_TABLESPACE = "permanent_tablespace";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_TEMPORARY_TABLESPACE = "temporary_tablespace";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_SPILL_TABLESPACE = "spill_tablespace";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_LOGIC_CLUSTER = "logic_cluster";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_ACTIVE_STATEMENTS = "active_statements";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_IO_LIMITS = "io_limits";

    /**
     * These keys are all lower case with no separators, unlike the camel-case fileCountThreshold
     * and spaceConsumedThreshold.
     */
    public static final String TENANT_RESOURCE_PROPERTY_NAME_BLOCKTIME = "blocktime";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_ELAPSEDTIME = "elapsedtime";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_ALLCPUTIME = "allcputime";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_CPUSKEWPERCENT = "cpuskewpercent";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_QUALIFICATIONTIME = "qualificationtime";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_IO_PRIORITY = "io_priority";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_CONTROL_GROUP = "control_group";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_FILECOUNT_THRESHOLD = "fileCountThreshold";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_SPACECONSUMED_THRESHOLD = "spaceConsumedThreshold";
    public static final String TENANT_RESOURCE_PROPERTY_TYPE_THRESHOLD = "threshold";
    //GaussDB300租户默认的所属服务ID
    public static final long TENANT_DEFAULT_SERVICES_ID = -1;
    /**
     * 最多文件数的key
     */
    public static final String FILE_NUM_QUOTA = "quota";
    /**
     * 租户指标中空间配额
     */
    public static final String SPACE_QUOTA = "spaceQuota";

    public static final String DEFAULTPATH = "constant";

    /**
     * Yarn的stat 类型
     */
    public static final String CAPACITY_SUBTYPE = "Capacity Scheduler";
    /**
     * Duplicates the text of the two scheduler subtype fields defined earlier.
     */
    public static final String SUPERIOR_SUBTYPE = "Superior Scheduler";
    public static final String MAX_AM_RESOURCE_PERCENT = "maximum-am-resource-percent";
    public static final String MAX_APPLICATIONS = "maximum-applications";
    public static final String MIN_USER_LIMIT_PERCENT = "minimum-user-limit-percent";
    public static final String QUEUE_STAT = "state";
    public static final String USER_LIMIT_FACTOR = "user-limit-factor";
    public static final String DEFAULT_NODE_LABEL = "default-node-label-expression";
    /**
     * Duplicates TENANT_RESOURCE_PROPERTY_NAME_CAPACITY and
     * TENANT_RESOURCE_PROPERTY_NAME_MAXCAPACITY.
     */
    public static final String PROPERTY_NAME_CAPACITY = "capacity";
    public static final String PROPERTY_NAME_MAX_CAPACITY = "maximum-capacity";
    /**
     * Display-style labels with spaces and capital words, unlike the hyphenated keys just above.
     */
    public static final String ACTIVE_STATE = "Active State";
    public static final String OPEN_STATE = "Open State";
    public static final String ALLOCATION_ORDER_POLICY = "Allocation Order Policy";
    public static final String MAX_ALLOCATION_UNIT = "Maximum Allocation Unit";
    public static final String MAX_MASTER_SHARE = "Maximum Master Share";
    public static final String RESEVERD_CONTAINER = "Reserved Container";
    public static final String PENDING_APP = "Pending App";
    public static final String RUNNING_APP = "Running App";
    public static final String USED_MEMORY = "Used Memory";
    public static final String USED_VCORES = "Used VCores";
    public static final String REQUEST_MEMORY = "Request Memory";
    public static final String REQUEST_VCORES = "Request VCores";
    public static final String USED_RESOURCE_CPU = "Used Resource CPU";
    public static final String USED_RESOURCE_MEMORY = "Used Resource Memory";

    /**
     * These labels end in "Number" and are separate strings from PENDING_APP and RUNNING_APP
     * above.
     */
    public static final String ACTIVE_APP_NUM = "Active Application Number";
    public static final String PENDING_APP_NUM = "Pending Application Number";

    /**
     * HDFS service的stat 类型
     */
    public static final String AVAILABLE_SPACEQUOTA = "availableSpaceQuota";

    /**
     * 租户创建任务离线模式
     */
    public static final String CLUSTER_MODE_PHYSIC = "PHYSIC";
    /**
     * Upper-case mode names; LIBRA_EXCHANGE_MODE_PHYSIC and LIBRA_EXCHANGE_MODE_LOGIC hold the
     * same words in mixed case, so the two sets only match under equalsIgnoreCase.
     */
    public static final String CLUSTER_MODE_LOGIC = "LOGIC";
    public static final String CLUSTER_MODE_UNKNOW = "UNKNOW";

    public static final String LIBRA_EXCHANGE_MODE_PHYSIC = "Physic";
    public static final String LIBRA_EXCHANGE_MODE_LOGIC = "Logic";

    public static final String ELASTIC_GROUP_NAME = "elastic_group";

    /**
     * MPPDB租户再分布进度信息
     */
    public static final String REDISTRIBUTE_PROGRESS_FINISHED_TBL_COUNT = "finished_tbl_count";
    /**
     * Redistribution progress field keys, all in lower snake case.
     */
    public static final String REDISTRIBUTE_PROGRESS_LEFT_TBL_COUNT = "left_tbl_count";
    public static final String REDISTRIBUTE_PROGRESS_FINISHED_DATA_CAPACITY = "finished_data_capacity";
    public static final String REDISTRIBUTE_PROGRESS_LEFT_DATA_CAPACITY = "left_data_capacity";
    public static final String REDISTRIBUTE_PROGRESS_FINISHED_PERCENT = "finished_percent";
    public static final String REDISTRIBUTE_PROGRESS_REDISTRIBUTION_RATE = "redistribution_rate";
    public static final String REDISTRIBUTE_PROGRESS_LEFT_TIME = "left_time";
    /**
     * Flag text "yes" in lower case; an exact comparison rejects "YES".
     */
    public static final String REDISTRIBUTE_FLAG = "yes";
    //再分布默认并发数
    public static final int REDISTRIBUTE_DEFAULT_PARALLEL = 12;

    //租户dbaas模式：为1表示该租户是dbaas模式
    public static final int TENANT_MODE_ALLOW = 1;

    /**
     *  gauss300 dr migration功能对应的属性
     */
    public static final String DRMIGRATION_VALUE_TRUE = "TRUE";
    /**
     * The DRMigration pair is upper case while the Yarn pair is lower case; "true" and "false" are
     * also what Boolean.toString returns, and Boolean.parseBoolean accepts either case.
     */
    public static final String DRMIGRATION_VALUE_FALSE = "FALSE";
    public static final String DRMIGRATION_YARN_VALUE_TRUE = "true";
    public static final String DRMIGRATION_YARN_VALUE_FALSE = "false";
    public static final String TENANT_RESOURCE_PROPERTY_NAME_DRMIGRATION = "DRMigration";
    /**
     * default queue config type
     */
    public static final String DEFAULT_QUEUE_CONFIG_TYPE = "QueueConfig";

    /**
     * default tenant launcher-job
     */
    public static final String DEFAULT_TENANT_LAUNCHER_JOB = "launcher-job";
    /**
     * Constant expression that evaluates to "/tenant/launcher-job"; a change to
     * DEFAULT_TENANT_LAUNCHER_JOB changes this path too.
     */
    public static final String LAUNCHER_JOB_RESOURCE_FULL_NAME = "/tenant/" + DEFAULT_TENANT_LAUNCHER_JOB;

    /**
     * query user
     */
    public static final String QUERY_DEFAULT_USER = "admin";

}
