/*
 * Shared constants for the executor: task bean names, parameter map keys, marker file names and
 * paths, feature switches, result codes and a list of required entity names. Most values are
 * compile-time string literals. BOOTSTRAP_EXECUTE_DIR and OPERATION_CMD_EXECUTE_DIR are instead
 * read from system properties once, when this class is initialized, so the property must be set
 * before then and later changes have no effect. Values act as lookup keys, so editing a value
 * changes what callers look up, while renaming a constant does not.
 */
package com.huawei.bigdata.executor.service;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Constant {
    public static final String CONFIG_NODE_CLIENT_TASK_BEAN = "configNodeClientTask";
    public static final String CHECK_FILE_EXIST_TASK_BEAN = "checkFileExistTask";

    public static final String CHECK_CLOUD_INIT_SUCCESS_BEAN = "checkCloudInitSuccessTask";

    public static final String RECONFIG_KNOX_AND_EXECUTOR_TASK_BEAN = "reconfigKnoxAndExecutorTask";

    public static final String OPERATION_CMD_TASK_BEAN = "operationCmdTask";

    public static final String OPERATION_CLEAN_TASK = "operationCleanTask";

    /**
     * Same value as BOOTSTRAP_EXECUTE_SCRIPT_SUCC_FILE, and the fail name matches
     * BOOTSTRAP_EXECUTE_SCRIPT_FAIL_FILE, so the bare names do not tell the two sets apart.
     * OPERATION_CMD_EXECUTE_DIR has no trailing slash, so a '/' must go between: the default gives
     * /srv/BigData/data1/operationCmd/execute_script_success.
     */
    public static final String OPERATION_CMD_EXECUTE_SCRIPT_SUCCESS_FILE = "execute_script_success";

    public static final String OPERATION_CMD_EXECUTE_SCRIPT_FAIL_FILE = "execute_script_fail";

    public static final String RESTART_KNOX_TASK_BEAN = "restartKnoxTask";

    //forbid the node to users
    public static final String FORBID_PASSWORDLOGIN_BEAN = "forbidPasswordLoginTask";

    public static final String COLLECT_LOGFILES_BEAN = "collectLogFilesTask";

    public static final String START_BOOTSTRAP_EXECUTOR_IN_BACKGROUND_BEAN = "startBootstrapExecutorInBackgroundTask";

    public static final String CLEAN_BOOTSTRAP_ENV = "cleanBootstrapEnvTask";

    public static final String REMOVE_SSH_KEY = "removeSshKeyTask";

    public static final String OMS_STOP_BEAN = "omsStopTask";

    public static final String OMS_START_BEAN = "omsStartTask";

    public static final String CHECK_DB_START_BEAN = "checkGaussDBStartTask";

    public static final String CHECK_NODEAGENT_BEAN = "checkNodeAgentTask";

    public static final String CLEANUP_NODE_TASK_BEAN = "cleanupNodeTask";

    public static final String CONFIG_NODE_TASK_BEAN = "configNodeTask";

    public static final String PREPARE_OMS_TASK_BEAN = "prepareOmsTask";

    public static final String CHECK_FILE_PARAM = "FILE_NAME";

    public static final String INSTALL_SUDO_PATH_PARAM = "INSTALL_SUDO_PATH";

    public static final String FLOAT_IP_PARAM = "FLOAT_IP";

    public static final String NODE_AGENT_HOME_PARAM = "NODE_AGENT_HOME";

    public static final String MASTER_NODE_IP_PARAM = "MASTER_NODE_IP";

    public static final String EXECUTOR_CLIENT_PATH_PARAM = "EXECUTOR_CLIENT_PATH";

    /**
     * Absolute paths, unlike the bare marker names that need a folder in front of them.
     */
    public static final String INITIALIZE_COMPLETE_FILE = "/var/lib/cloud/instance/boot-finished";

    /**
     * The mount-disk success and fail markers sit under /tmp, apart from the bootstrap folder.
     */
    public static final String MOUNT_DISK_SUCC_FILE = "/tmp/mountdisk_success";

    public static final String MOUNT_DISK_FAIL_FILE = "/tmp/mountdisk_fail";

    /**
     * Ends with a slash so file names can be appended directly. OPERATION_CMD_EXECUTE_DIR has no
     * trailing slash. The system property executor.bootstrap.dir names another folder.
     */
    public static final String BOOTSTRAP_EXECUTE_DIR = System.getProperty("executor.bootstrap.dir", "/opt/Bigdata/Bootstrap/");

    /**
     * Example: with the default folder, BOOTSTRAP_EXECUTE_DIR + this name gives
     * /opt/Bigdata/Bootstrap/fetch_script_success, with no extra separator.
     */
    public static final String BOOTSTRAP_FETCH_SCRIPT_SUCC_FILE = "fetch_script_success";

    public static final String BOOTSTRAP_FETCH_SCRIPT_FAIL_FILE = "fetch_script_fail";

    public static final String BOOTSTRAP_EXECUTE_SCRIPT_SUCC_FILE = "execute_script_success";

    public static final String BOOTSTRAP_EXECUTE_SCRIPT_FAIL_FILE = "execute_script_fail";

    public static final String CLUSTER_ID = "CLUSTER_ID";

    // security mode status
    public static final String SAFE_MODE = "SAFE_MODE";

    /**
     * Same value as EIP_FEATURE, so a lookup through either constant hits the same key.
     */
    public static final String ELASTIC_IP = "ELASTIC_IP";

    public static final String MASTER_1_IP = "MASTER_1_IP";

    public static final String MASTER_2_IP = "MASTER_2_IP";

    public static final String NAMENODE_IPS = "NAMENODE_IPS";

    public static final String RESOURCE_MANAGER_IPS = "RESOURCE_MANAGER_IPS";

    public static final String JOB_HISTORY2X_IPS = "JOB_HISTORY2X_IPS";

    public static final String WEBHCAT_IPS = "WEBHCAT_IPS";
    //oms ip
    public static final String OMS_IP = "OMS_IP";

    public static final String OBS_ENDPOINT = "obsEndpoint";

    public static final String BOOTSTRAP_SCRIPT = "SCRIPT";

    public static final String BOOTSTRAP_DIR = "DIR";

    public static final String BOOTSTRAP_PARAMETERS = "PARAMETERS";

    public static final String BOOTSTRAP_ORDERNUM = "ORDERNUM";

    public static final String BOOTSTRAP_NODES = "NODES";

    public static final String BOOTSTRAP_ACTIVE_MASTER = "ACTIVE_MASTER";

    public static final String AK = "AK";

    public static final String SK = "SK";

    /**
     * Mixed case, so an exact, case-sensitive comparison must use these spellings.
     */
    public static final String STACK_MODEL_SEC = "Sec";

    public static final String STACK_MODEL_NOSEC = "NoSec";

    public static final String OBS_INTEGRATION = "OBS_INTEGRATION";

    public static final String OBS_UDS_URL = "uds_url";

    //operation cmd: the system property executor.operationCmd.dir names another folder
    public static final String OPERATION_CMD_EXECUTE_DIR =
        System.getProperty("executor.operationCmd.dir", "/srv/BigData/data1/operationCmd");

    public final static String ACTIVE_IP = "ACTIVE_IP";

    public final static String STANDBY_IP = "STANDBY_IP";

    public final static String TASK_ID = "TASK_ID";

    public final static String OPERATION_CMD_SCRIPT = "OPERATION_CMD_SCRIPT";

    public final static String CMD_PARAMETERS = "CMD_PARAMETERS";

    public final static String CLEAN_PATH = "CLEAN_PATH";

    public final static String IS_FILE = "IS_FILE";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds. The L suffix makes it a long, although this
     * value would also fit in an int.
     */
    public final static long DAY_MILLIS = 86400000L;

    // Continue if exception occur.
    public static final String CONTINUE_WHEN_ERROR = "continue";

    public static final String EIP_FEATURE = "ELASTIC_IP";

    public static final String EIP_ENABLED = "eip_enabled";

    public static final String EIP_DISABLED = "eip_disabled";

    public static final String IP_MODE = "IP_MODE";

    public static final String START_ACTION = "START";

    public static final String STOP_ACTION = "STOP";

    public static final String DATASOURCE_MANAGER = "DATASOURCE_MANAGER";

    public static final String RDS_DRIVER_POSTGRES = "rds_driver_postgresql";

    public static final String RDS_DRIVER_MYSQL = "rds_driver_mysql";

    /**
     * 0 marks success, and 500 marks failure, the same number as the HTTP server error status.
     */
    public static final int SUCCESS_CODE = 0;

    public static final int FAILURE_CODE = 500;

    /** parameter start: opensource parameter collection */
    public static final String OPENSOURCE_PORT_MATRIX = "OPENSOURCE_PORT_MATRIX";

    /** parameter end */

    public static final String  CONTROLLER_CONFIG_FILE = "/opt/Bigdata/om-server/om/etc/om/controller.properties";

    /**
     * Holds a whole key=value line with the switch set to false, not a path. SMALL_SCALE_ENABLE
     * has the same form. CONTROLLER_CONFIG_FILE is the actual path.
     */
    public static final String  CONTROLLER_ENABLEAZUI_FILE = "controller.az.featureSwitch.enableAZUI=false";

    public static final String  SMALL_SCALE_ENABLE = "manager.small.scale.enable=false";

    public static final String CLOUD_MODE = "CLOUD_MODE";

    /**
     * Ends with a slash, so a file name can be appended directly.
     */
    public static final String DATASOURCE_DRIVER_TEMP_DIR = "/opt/Bigdata/tmp/";

    /**
     * A shell command string, not a key. Running it prints the addresses that the host name
     * resolves to.
     */
    public static final String HOSTNAME_I = "hostname -i";

    public static final String DLCATALOG_ENABLE = "DLCATALOG_ENABLE";

    public static final String ENABLE_LAKEFORMATION = "LAKEFORMATION_ENABLE";

    /**
     * Wrapped as unmodifiable, so add, remove or set on this shared list throws
     * UnsupportedOperationException. A bare Arrays.asList would still allow set.
     */
    public static final List<String> REQUIRED_ENTITY = Collections.unmodifiableList(Arrays
            .asList("Guardian", "Hive", "Ranger", "PolicySync"));

}
