/*
 * Groups error codes by the operation that fails. Each nested enum implements the two accessors,
 * pairing a short numeric code string with an English description, so callers can pass any
 * constant as an ErrorCodeWizard and read both values without knowing its group. Every enum stores
 * the pair in two fields that only its constructor sets, and no enum has a setter, so the pair
 * stays fixed once the constant exists. Codes are unique inside each enum but repeat across enums
 * ("11" appears in most of them), so a code string identifies an error only together with its enum
 * type.
 */
package com.huawei.bigdata.common.errorcode;

import java.util.EnumSet;

/**
 * Enums nested in an interface are implicitly public and static, so callers reach them as
 * ErrorCodeWizard.Common and so on, with no enclosing instance.
 */
public interface ErrorCodeWizard {
    /**
     * Returns the code string; it is unique only within the implementing enum, not across the
     * groups below.
     */
    String getErrCode();

    /**
     * Returns the readable text that goes with the code; it is a fixed literal per constant, not
     * built from runtime data.
     */
    String getErrDesc();

    /**
     * General errors not tied to one operation. The codes are not contiguous: they run "00" to
     * "07", then "09", "45", "59" and "60". Ordinal order therefore does not give the code;
     * OPERATION_SKIPPED has ordinal 8 but code "45".
     */
    enum Common implements ErrorCodeWizard {
        /**
         * This constant's description is empty, so getErrDesc returns no message text for it.
         */
        POD_DEFAULT("00", ""),
        UNKNOWN_ERROR("01", "Unknown error"),
        PARAMETER_EMPTY("02", "Parameter is empty"),
        PARAMETER_INVALID("03", "Parameter is invalid"),
        PARAMETER_ILLEGAL("04", "Parameter is illegal"),
        NETWORK_TIMEOUT("05", "Network timeout"),
        TASKID_NOT_EXIST("06", "TaskId is not exist"),
        TASK_QUEUE_BUSY("07", "Task queue is busy"),
        /**
         * "45" is also the code of ClusterPatchCommon.INSTALL_EXECUTOR_KNOX_PATCH_FAILED and
         * JobManagement.DELETE_JOB_LIST_FAILED, so comparing bare code strings across enums would
         * treat these three as the same.
         */
        OPERATION_SKIPPED("45", "Operation has been done already"),
        SINNATURE_INVALID("09", "Invalid signature verification."),
        /**
         * "59" also appears as ClusterPatchCommon.INSTALL_CLUSTER_PATCH_FAILED, and the next
         * constant's "60" matches ClusterPatchCommon.INSTALL_PATCH_FAILED and
         * JobManagement.JOB_ID_EXISTS.
         */
        FILE_NOT_FOUND("59", "Found file failed."),
        JSON_FORMAT_FAILED("60", "Format json failed.");
        /**
         * Assigned once by the constructor and never reassigned in this enum; callers read the
         * pair only through the two getters.
         */
        private String errCode;
        private String errDesc;

        /**
         * Runs once for each constant when the enum class initializes, storing that constant's
         * literal pair.
         */
        Common(String errCode, String errDesc) {
            this.errCode = errCode;
            this.errDesc = errDesc;
        }

        @Override
        public String getErrCode() {
            return errCode;
        }

        @Override
        public String getErrDesc() {
            return errDesc;
        }
    }

    /**
     * Cluster creation failures, numbered "11" to "20" and "30" to "39", with "21" to "29" unused.
     */
    enum ClusterCreate implements ErrorCodeWizard {
        /**
         * Same name and code "11" as ClusterExpand.INIT_ECS_FAILED, but a different constant of a
         * different enum type, so == and equals between the two are false.
         */
        INIT_ECS_FAILED("11", "Initialize ECS failed"),
        CONFIG_KNOX_AND_EXECUTOR_FAILED("12", "Reconfigure knox and executor failed"),
        MOUNT_DISK_FAILED("13", "Mount disk failed"),
        INSTALL_MANAGER_FAILED("14", "Install Manager failed"),
        HANDLE_MANAGER_USER_FAILED("15", "Handle Manager user failed"),
        CONFIG_CLIENT_FAILED("16", "Configure cluster client failed"),
        CONFIG_ENV_FAILED("17", "Configure environment failed"),
        RESTART_KNOX_FAILED("18", "Restart knox failed"),
        CONFIG_NODE_FAILED("19", "Config node failed"),
        CLOSE_LICENSE_FAILED("20", "Close license failed"),
        INIT_EXTERNAL_DATASOURCE_FAILED("30", "Init external datasource failed"),
        CONFIG_HCPORT_FAILED("31", "Configure HC port failed"),
        CONFIG_AZUI_FAILED("32", "Configure AZUI failed"),
        CONFIG_DR_FAILED("33","Configure DR failed"),
        INSTALL_CLUSTER_FAILED("34", "Install cluster failed"),
        INIT_NODE_FAILED("35", "Initialize node failed"),
        CONFIGURE_CLUSTER_FAILED("36", "Configure cluster failed"),
        START_CLUSTER_FAILED("37", "Start cluster failed"),
        SETUP_NODE_FAILED("38", "Setup node failed"),
        INITILIZE_CLUSTER_FAILED("39", "Initialize cluster failed");

        private String errCode;
        private String errDesc;

        ClusterCreate(String errCode, String errDesc) {
            this.errCode = errCode;
            this.errDesc = errDesc;
        }

        @Override
        public String getErrCode() {
            return errCode;
        }

        @Override
        public String getErrDesc() {
            return errDesc;
        }
    }

    /**
     * Cluster expansion failures. The codes run "11" to "22" in declaration order, so each code is
     * currently its ordinal plus 11; VERIFY_FAILD, for example, has ordinal 11 and code "22".
     */
    enum ClusterExpand implements ErrorCodeWizard {
        INIT_ECS_FAILED("11", "Initilize ECS failed"),
        MOUNT_DISK_FAILED("12", "Mount disk failed"),
        CLEANUP_NODE_FAILED("13", "Cleanup node failed"),
        FORBID_PASSWORD_LOGIN_FAILED("14", "Forbid password login failed"),
        INSTALL_PATCH_FAILED("15", "Install Patch failed"),
        STARTUP_NODE_FAILED("16", "Startup nodes failed"),
        ENABLE_LAKEFORMAT_FAILED("17", "Enable lakeFormation failed"),
        DIS_ENABLE_LAKEFORMAT_FAILED("18", "Disable lakeFormation failed"),
        INIT_NODE_FAILED("19", "Initialize node failed"),
        INSTALL_INSTANCE_FAILED("20", "Install instance failed"),
        INSTALL_NODEAGENT_FAILED("21", "Install node agent failed"),
        /**
         * Has the same name as CMCommon.VERIFY_FAILD but code "22" rather than "12"; the two
         * constants are unrelated values.
         */
        VERIFY_FAILD("22", "Verify failed");

        private String errCode;
        private String errDesc;

        ClusterExpand(String errCode, String errDesc) {
            this.errCode = errCode;
            this.errDesc = errDesc;
        }

        @Override
        public String getErrCode() {
            return errCode;
        }

        @Override
        public String getErrDesc() {
            return errDesc;
        }
    }

    /**
     * Scale-in failures with codes "11" to "17", covering both data lookups that fail and
     * pre-checks a service, instance or node does not pass.
     */
    enum ClusterShrink implements ErrorCodeWizard {
        GET_CLUSTER_DATA_FAILED("11", "Get cluster data failed"),
        GET_MONITOR_DATA_FAILED("12", "Get monitor data failed"),
        NO_SCALEIN_NODE_FOUND("13", "No scale-in node found"),
        SERVICE_NOT_SUPPORT_SCALEIN("14", "Service does not support scale-in"),
        INSTANCE_STATUS_ABNORMAL("15", "Instance's status is abnormal"),
        SERVICE_NOT_MEET_SCALEIN_CONDITION("16", "Service does not meet scale-in condition"),
        NODE_NOT_MEET_SCALEIN_CONDITION("17", "Node does not meet scale-in condition");

        private String errCode;
        private String errDesc;

        ClusterShrink(String errCode, String errDesc) {
            this.errCode = errCode;
            this.errDesc = errDesc;
        }

        @Override
        public String getErrCode() {
            return errCode;
        }

        @Override
        public String getErrDesc() {
            return errDesc;
        }
    }

    /**
     * Patch failures, numbered "31" to "68" and then "73" and "74"; "69" to "72" are unused, so a
     * new constant cannot simply take the number after the last one.
     */
    enum ClusterPatchCommon implements ErrorCodeWizard {
        CLUSTER_HEALTH_STATUS_ABNORMAL("31", "Cluster health status abnormal"),
        CLUSTER_HEALTH_CHECK_FAILED("32", "Cluster health check failed"),
        ABNORMAL_STATE_PATCH_EXIST("33", "Abnormal state patch exist"),
        PATCH_KNOX_EXECUTOR_FAILED("34", "Patch knox and executor failed"),
        PARSE_PATCH_DEFINITION_FILE_FAILED("35", "Parse patch definition file failed"),
        PATCH_VERIFY_FAILED("36", "Verify patch failed"),
        ACCESS_MANAGER_API_FAILED("37", "Access to manager API failed"),
        DECOMPRESS_FILE_FAILED("38", "Decompress patch file failed"),
        INSTALL_PATCH_SCRIPT_FAILED("39", "Install patch script failed"),
        UNINSTALL_PATCH_SCRIPT_FAILED("40", "Uninstall patch script failed"),
        CLEAN_PATCH_SCRIPT_FAILED("41", "Clean patch script failed"),
        HOST_CONNECTIVITY_CHECK_FAILED("42", "Host connectivity check failed"),
        DISTRIBUTOR_PATCH_FAILED("43", "Distributor patch failed"),
        CLEAN_PATCH_FAILED("44", "Clean patch packages failed"),
        INSTALL_EXECUTOR_KNOX_PATCH_FAILED("45", "Install executor knox patch failed"),
        UNINSTALL_EXECUTOR_KNOX_PATCH_FAILED("46", "Uninstall executor knox patch failed"),
        UPDATE_HOST_PATCH_STATE_FAILED("47", "Update host patch state error"),
        GET_HOST_PATCH_STATE_FAILED("48", "Get host patch state error"),
        EXECUTE_PATCH_SCRIPT_FAILED("49", "Execute patch script error"),
        SYNC_CLUSTER_CONFIGURATION_FAILED("50", "Sync cluster configuration failed"),
        HOSTS_HEALTH_STATE_ABNORMAL("51","There are abnormal nodes in cluster"),
        CREATE_PATCH_BASE_PATH_FAILED("52", "Failed to create patch directory"),
        INSUFFICIENT_DISK_SPACE("53", "Insufficient disk space for patch download"),
        GET_DISK_AVAILABLE_SPACE_FAILED("54", "Failed to get disk available space"),
        /**
         * Checksum validation has its own code, separate from the general PATCH_VERIFY_FAILED
         * ("36").
         */
        PATCH_CHECKSUM_VALIDATION_FAILED("55", "Patch file checksum validation failed"),
        PATCH_APPLICABLE_VALIDATION_FAILED("56","Patch is not applicable for current manager version"),
        INSTALL_PATCH_VERSION_CONFLICT("57","Older version patch operation is not allowed while later version patch applied on cluster"),
        DOWNLOAD_PATCH_FAILED("58", "Download patch failed"),
        INSTALL_CLUSTER_PATCH_FAILED("59", "Install cluster patch failed"),
        INSTALL_PATCH_FAILED("60", "Install patch failed"),
        INSTALL_PATCH_PRE_CHECK_FAILED("61", "Install patch pre-check failed"),
        DELETE_PATCH_FAILED("62", "Delete patch failed"),
        UNINSTALL_PATCH_CLUSTER_FAILED("63", "Uninstall cluster patch failed"),
        UNINSTALL_PATCH_FAILED("64", "Uninstall patch failed"),
        FORBID_SWITCH_FAILED("65", "Forbid switch failed"),
        CANCEL_FORBID_SWITCH_FAILED("66", "Cancel forbid switch failed"),
        FAILED_TO_GET_MASTER_IPS("67", "Failed to get master ips"),
        MV_ROOT_PATCH_FAILED("68", "Failed to mv root patch"),
        /**
         * The numbering jumps from "68" to "73" here.
         */
        FAILED_TO_ENCRYPTION_OR_DECRYPTION("73","Failed to encrypt/decrypt ssh credential"),
        PASSWORD_OR_PRIVATE_KEY_INVALID("74","Password or private key is invalid");



        /**
         * Same pattern as the other enums: set only in the constructor and read through the
         * getters.
         */
        private String errCode;
        private String errDesc;

        ClusterPatchCommon(String errCode, String errDesc) {
            this.errCode = errCode;
            this.errDesc = errDesc;
        }

        @Override
        public String getErrCode() {
            return errCode;
        }

        @Override
        public String getErrDesc() {
            return errDesc;
        }
    }

    /**
     * Bootstrap script failures. A timeout ("13") has its own code apart from a failed run ("12"),
     * so callers can tell the two outcomes apart.
     */
    enum Bootstrap implements ErrorCodeWizard {
        FETCH_SCRIPT_FAILED("11", "Fetch bootstrap scripts failed"),
        EXECUTE_SCRIPT_FAILED("12", "Execute bootstrap scripts failed"),
        EXECUTE_SCRIPT_TIMEOUT("13", "Execute bootstrap scripts timeout");

        private String errCode;
        private String errDesc;

        Bootstrap(String errCode, String errDesc) {
            this.errCode = errCode;
            this.errDesc = errDesc;
        }

        @Override
        public String getErrCode() {
            return errCode;
        }

        @Override
        public String getErrDesc() {
            return errDesc;
        }
    }

    /**
     * Job submission, query, log-view and deletion results. Unlike the other enums it also holds
     * success outcomes (SUBMIT_JOB_SUCCESS, LOGVIEW_REQUEST_SUCCESS, QUERY_JOB_SUCCESS,
     * DELETE_JOB_SUCCESS), so a constant from this enum does not by itself signal failure. Codes
     * run "11" to "56", then "60" to "64".
     */
    enum JobManagement implements ErrorCodeWizard {
        SUBMIT_JOB_SUCCESS("11", "Submit job success."),
        SUBMIT_JOB_FAILED("12", "Submit job failed."),
        LOGVIEW_REQUEST_SUCCESS("13", "Request success"),
        LOGVIEW_REQUEST_ERROR_NO_INNERID("14", "Request params error, no innerId"),
        LOGVIEW_REQUEST_ERROR_NO_UID("15", "Request params error, no uid"),
        LOGVIEW_REQUEST_ERROR_EXCEED_LIMIT("16", "Request exceeds the limit, please close other log window"),
        LOGVIEW_REQUEST_ERROR_UID_ILLEGAL("17", "Request params error, uid is illegal"),
        LOGVIEW_ERROR_JOB_NOT_EXIST_OR_FINISHED("18", "Request failed, job does not exist or has finished"),
        LOGVIEW_ERROR_JOB_FINISHED("19", "Request failed, job has finished"),
        LOGVIEW_ERROR_JOB_LOGFILE_NOT_EXIST("20", "Download failed, log not found, may be job is starting or has finished"),
        LOGVIEW_ERROR_JOB_LOGFILE_ZIP_FAILED("21", "Download failed, log compression failed"),
        LOGVIEW_ERROR_JOB_LOGFILE_NOT_EXIST_INHDFS("22", "Download failed, log file not found in hdfs /tmp/histlogs/, may be deleted"),
        LOGVIEW_ERROR_JOBLOG_FILESIZE_EXCEEDLIMIT("23", "Upload failed, log file size exceed file size limit"),
        LOGVIEW_ERROR_GET_JOB_LOG_FILE_FAILED("24", "Download failed, get log file failed, may be hdfs remoteException"),
        SPARK_SQL_INVALID("25", "Spark SQL is invalid."),
        QUERY_JOB_SUCCESS("26", "Query job success."),
        QUERY_JOB_FAILED("27", "Query job failed."),
        DELETE_JOB_SUCCESS("28", "Delete job success."),
        KILL_JOB_FAILED("29", "Kill job failed."),
        /**
         * The figure 10 appears only in this message text; nothing in this enum checks it.
         */
        MAX_RUNNING_JOB_LIMIT("30", "Max running job counts is 10."),
        JOB_NOT_EXISTS("31", "Job does not exist."),
        COLLECT_LOG_FAILED("32", "Collect log failed."),
        JOB_ID_EMPTY("33", "Job id is empty."),
        JOB_TYPE_NOT_INVALID("34", "Job type is invalid, only hive sql/spark sql supported."),
        LAUNCHER_ID_EMPTY("35", "Launcher id is empty. Job is submitting."),
        SQL_RESULT_IS_EMPTY("36", "Sql result of app job is empty."),
        FAILED_READ_SQL_RESULT("37", "Failed to read sql result of app job."),
        SPARK_JOB_NOT_FINNISHED("38", "Spark job is not finnished."),
        COLLECT_LOG_CONTENT_FAILED("39", "Collect log content failed."),
        LOG_TYPE_NOT_EXIST("40", "Log type does not exist."),
        SQL_CHECK_FAILED("41", "SQL check failed."),
        LAUNCHER_LOG_URL("42","Launcher log url is empty"),
        JOB_APPLICATION_NOT_EXIST("43", "Job application does not exist"),
        DELETE_JOB_NOT_EXIST("44", "Job id does not exist"),
        DELETE_JOB_LIST_FAILED("45", "Delete job list failed."),
        SUBMIT_JOB_USER_IS_EMPTY("46", "Submit job user is empty."),
        QUERY_JOB_SUBMIT_USER_FAILED("47", "Query job submit user from mrs manager failed."),
        SUBMIT_JOB_USER_NOT_EXIST("48", "Submit user account does not exist in mrs manager."),
        SUBMIT_JOB_RECORD_PERSISTENCE_FAILED("49", "Job record persistence failed."),
        SUBMIT_JOB_LAUNCHER_ID_IS_EMPTY("50", "Submit job failed, launcherId is empty."),
        DELETE_JOB_RECORD_FAILED("51", "Delete job record failed."),
        KILL_JOB_IN_YARN_FAILED("52", "Kill job in yarn failed."),
        JOBS_DO_NOT_EXIST("53", "Jobs do not exist."),
        MANY_JOBS_BEING_SUBMITTED("54", "Too many jobs are being submitted, please try again later."),
        INVALID_UESER_NAME("55", "Invalid user name, whitespace is not allowed to contain in user name."),
        AUTH_WITH_KERBEROS_FAILED("56", "Auth with kerberos failed, ugi is null."),
        /**
         * Numbering resumes at "60" after "56"; "57" to "59" are unused in this enum.
         */
        JOB_ID_EXISTS("60", "Job id already exists and is in the running state."),
        JOB_ID_ILLEGAL("61", "The job id is illegal."),
        GET_JOB_METRICS_FAILED("62", "Get job metrics failed."),
        GET_FLINK_JOB_ID_FAILED("63", "Get flink job id failed."),
        GET_FLINK_CHECKPOINT_FAILED("64", "Get flink checkpoint failed.");

        private String errCode;
        private String errDesc;

        JobManagement(String errCode, String errDesc) {
            this.errCode = errCode;
            this.errDesc = errDesc;
        }

        @Override
        public String getErrCode() {
            return errCode;
        }

        @Override
        public String getErrDesc() {
            return errDesc;
        }
    }

    /**
     * JDBC connection failures, codes "10" to "14"; the only enum here with a lookup from code
     * string back to constant.
     */
    enum ConnectionErrorCode implements ErrorCodeWizard {
        INVALID_JDBC_INPUT("10", "Invalid jdbc input."),
        NOT_SUPPORTED_TYPE("11", "Unsupported jdbc type."),
        NOT_FOUND_DRIVER("12", "Can not found the jdbc driver."),
        JDBC_CONNECT_FAILED("13", "Jdbc connect failed."),
        SYSTEM_INTERNAL_ERROR("14", "System internal error.");

        private String errCode;
        private String errDesc;

        ConnectionErrorCode(String errCode, String errDesc) {
            this.errCode = errCode;
            this.errDesc = errDesc;
        }

        /**
         * Scans the constants in declaration order and returns the one whose code equals the
         * argument, or null if none does. A null argument also gives null, because
         * errCode.equals(null) is false. For example, "13" returns JDBC_CONNECT_FAILED and "15"
         * returns null. The codes are unique in this enum, so the first match is the only match.
         */
        public static ConnectionErrorCode getByCode(String code) {
            // EnumSet.allOf builds a new set on each call and iterates in declaration order.
            for (ConnectionErrorCode connectionErrorCode : EnumSet.allOf(ConnectionErrorCode.class)) {
                if (connectionErrorCode.errCode.equals(code)) {
                    return connectionErrorCode;
                }
            }
            return null;
        }

        @Override
        public String getErrCode() {
            return errCode;
        }

        @Override
        public String getErrDesc() {
            return errDesc;
        }
    }

    /**
     * Start-up failures. Every description here begins with a space, unlike in most other enums,
     * so a caller printing getErrDesc as it is gets that leading space.
     */
    enum OmsClusterStart implements ErrorCodeWizard {
        OMS_START_FAILED("11", " oms start failure."),
        CLUSTER_START_FAILED("12", " cluster start failure."),
        CHECK_DB_START("13", " check guassDB connection status."),
        CHECK_NODEAGENT_START("14"," check nodeagent status if failed, start nodeagent shell .");

        private String errCode;
        private String errDesc;

        OmsClusterStart(String errCode, String errDesc) {
            this.errCode = errCode;
            this.errDesc = errDesc;
        }

        @Override
        public String getErrCode() {
            return errCode;
        }

        @Override
        public String getErrDesc() {
            return errDesc;
        }
    }

    /**
     * Stop counterpart of OmsClusterStart, with codes "11" and "12" and the same leading-space
     * descriptions.
     */
    enum OmsClusterStop implements ErrorCodeWizard {
        OMS_STOP_FAILED("11", " oms stop failure."),
        CLUSTER_STOP_FAILED("12", " cluster stop failure.");
        private String errCode;
        private String errDesc;

        OmsClusterStop(String errCode, String errDesc) {
            this.errCode = errCode;
            this.errDesc = errDesc;
        }

        @Override
        public String getErrCode() {
            return errCode;
        }

        @Override
        public String getErrDesc() {
            return errDesc;
        }
    }

    /**
     * Configuration file operations. Codes "11" to "16" cover backup, save, rollback and record
     * insertion; "57" and "58" cover size limits on script and result files.
     */
    enum ConfigurationOperation implements ErrorCodeWizard {
        GET_EXECUTOR_IP_FAILED("11", "Get executor ip failed"),
        BACKUP_CONF_FILE_FAILED("12", "Backup conf file failed"),
        UPDATE_SAVE_CONF_FAILED("13", "Update and save conf file failed"),
        ROLLBACK_CONF_FAILED("14", "Roll back conf file failed"),
        /**
         * Differs from ROLLBACK_CONF_FAILED in that the rollback found no backup file to restore.
         */
        ROLLBACK_NOFILE_FAILED("15", "Roll back conf but no backup file"),
        INSERT_STEP_DB_FAILED("16", "Insert step or task into DB failed"),
        LIMIT_SCRIPT_FILE_SIZE("57", "file is too large, limit script file execute."),
        LIMIT_RESULT_FILE_SIZE("58", "file is too large, limit result file output.");

        private String errCode;
        private String errDesc;

        ConfigurationOperation(String errCode, String errDesc) {
            this.errCode = errCode;
            this.errDesc = errDesc;
        }

        @Override
        public String getErrCode() {
            return errCode;
        }

        @Override
        public String getErrDesc() {
            return errDesc;
        }
    }

    /**
     * Holds a single constant, code "11", for a failed instance status query.
     */
    enum ClusterInstanceStatus implements ErrorCodeWizard {
        GET_INSTANCE_STATUS_FAILED("11", "Get instance status failed");

        private String errCode;
        private String errDesc;

        ClusterInstanceStatus(String errCode, String errDesc) {
            this.errCode = errCode;
            this.errDesc = errDesc;
        }

        @Override
        public String getErrCode() {
            return errCode;
        }

        @Override
        public String getErrDesc() {
            return errDesc;
        }
    }

    /**
     * Failures when posting sync configuration info ("11") or when the command id is empty or
     * unknown ("12").
     */
    enum SyncConfigurationOperation implements ErrorCodeWizard {
        POST_SYC_CONFIGURATION_FAILED("11", "Post sync configuration operation info failed."),
        COMMAND_ID_EMPTY("12", "CommandId is empty or does not exist.");

        private String errCode;
        private String errDesc;

        SyncConfigurationOperation(String errCode, String errDesc) {
            this.errCode = errCode;
            this.errDesc = errDesc;
        }

        @Override
        public String getErrCode() {
            return errCode;
        }

        @Override
        public String getErrDesc() {
            return errDesc;
        }
    }

    /**
     * Checks shared by the controller's cluster commands.
     */
    enum CMCommon implements ErrorCodeWizard {
        /**
         * Here "11" means a missing cluster, while "11" means something else in other groups, so
         * the enum type has to travel with the code.
         */
        CLUSTER_NOT_EXIST("11", "Cluster does not exist"),
        VERIFY_FAILD("12", "Verify failed");

        private String errCode;
        private String errDesc;

        CMCommon(String errCode, String errDesc) {
            this.errCode = errCode;
            this.errDesc = errDesc;
        }

        @Override
        public String getErrCode() {
            return errCode;
        }

        @Override
        public String getErrDesc() {
            return errDesc;
        }
    }

    /**
     * Failures raised while deleting nodes from a cluster.
     */
    enum NodeDelete implements ErrorCodeWizard {
        /**
         * Removing the host ("11") and updating configurations afterwards ("12") fail with
         * separate codes, so callers can tell which step broke.
         */
        DELETE_HOST_FAILED("11", "Delete host failed"),
        CONFIGURATIONS_UPDATE_FAILED("12", "Update configurations failed");

        private String errCode;
        private String errDesc;

        NodeDelete(String errCode, String errDesc) {
            this.errCode = errCode;
            this.errDesc = errDesc;
        }

        @Override
        public String getErrCode() {
            return errCode;
        }

        @Override
        public String getErrDesc() {
            return errDesc;
        }
    }

    /**
     * Resource pool queries and changes.
     */
    enum ResourcePoolOperation implements ErrorCodeWizard {
        /**
         * Reading pool info ("11") and modifying a pool ("12") have separate codes.
         */
        GET_RESOURCE_POOL_INFO_FAILED("11", "Get resourcepool info failed."),
        MODIFY_RESOURCE_POOL_FAILED("12", "Modify resourcepool failed.");

        private String errCode;
        private String errDesc;

        ResourcePoolOperation(String errCode, String errDesc) {
            this.errCode = errCode;
            this.errDesc = errDesc;
        }

        @Override
        public String getErrCode() {
            return errCode;
        }

        @Override
        public String getErrDesc() {
            return errDesc;
        }
    }
}
