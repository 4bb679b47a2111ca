/*
 * Serves deployment paths and flags for the OM processes by looking names up in one static map.
 * The map starts as the process environment captured when the class loads, and setOMMENV can
 * replace it. Most getters are a single lookup, while a group of agent-side getters first asks
 * OMSClientFactory.isFi() and returns null in that mode; getSudoExecuteFilePath does the reverse.
 * Other getters build paths by appending fixed segments to BIGDATA_HOME, or, for per-module
 * temporary directories, to BIGDATA_DATA_HOME plus a Manager segment. Values are read on every
 * call, so a map swapped in later is seen by each getter that uses the map.
 */
package com.huawei.bigdata.distribution.util;

import com.huawei.bigdata.omclient.OMSClientFactory;

import java.io.File;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnvUtil {
    private static final Logger LOG = LoggerFactory.getLogger(EnvUtil.class);

    /**
     * Shared by every getter except getValue; System.getenv returns an unmodifiable view, so
     * values only change by swapping the whole map through setOMMENV.
     */
    private static Map<String, String> ommEnv = System.getenv();

    private static final CharSequence UNDERLINE = "_";

    /**
     * Directory segment placed between the data home and the module name when OM temporary data
     * paths are built.
     */
    private static final String OM_TMP_DATA_PATH = "Manager";

    public static final CharSequence BLANK = " ";

    /**
     * 健康检查业务模块名称。
     */
    private static final String HEALTHCHECK_MODULE_NAME = "healthcheck";

    /**
     * 替换环境变量表。
     * 
     * @param ommEnv 环境变量表
     */
    public static void setOMMENV(Map<String, String> ommEnv) {
        // Takes effect for every later lookup through the map, derived paths included; getValue
        // keeps reading the real process environment.
        EnvUtil.ommEnv = ommEnv;
    }

    /**
     * The WCC profile folder (WCC_PROFILE_DIR of the OMM environment).
     */
    public static String getWccProfileDir() {
        return ommEnv.get("WCC_PROFILE_DIR");
    }

    public static String getControllerConfHome() {
        return ommEnv.get("CONTROLLER_CONF_HOME");
    }

    public static String getOmaRunPath() {
        // In the isFi() mode the agent-side getters for the OMA_* entries and AGENT_KEY_PATH
        // return null without consulting the map, so callers must handle null even when the
        // variable is set.
        if(OMSClientFactory.isFi()){
            return null;
        } else {
            return ommEnv.get("OMA_RUN_PATH");
        }
    }


    public static String getNodeAgentHome() {
        return ommEnv.get("NODE_AGENT_HOME");
    }

    public static String getOmsTempPath() {
        return ommEnv.get("OMS_TMP_PATH");
    }

    public static String getOmaTempPath() {
        if(OMSClientFactory.isFi()){
            return null;
        } else {
            return ommEnv.get("OMA_TMP_PATH");
        }
    }

    public static String getAosCompoWatchDir() {
        return ommEnv.get("AOS_COMPONENT_WATCH_DIR");
    }

    public static String getBigdataDataHome() {
        return ommEnv.get("BIGDATA_DATA_HOME");
    }

    public static String getManagerDataHome() {
        return ommEnv.get("BIGDATA_MANAGER_DATA_HOME");
    }

    public static String getOmsCurWorkspace() {
        return ommEnv.get("OMS_CUR_WORKSPACE");
    }

    public static String getOmTomcatHome() {
        return ommEnv.get("OM_TOMCAT_HOME");
    }

    public static String getBigdataHome() {
        return ommEnv.get("BIGDATA_HOME");
    }

    public static String getDefaultClientHome() {
        // If BIGDATA_HOME is missing, the concatenation gives the text null/client rather than
        // null; the om-agent, om-server and tmp getters below behave the same way.
        return ommEnv.get("BIGDATA_HOME") + "/client";
    }

    public static String getOMAgentHome() {
        return ommEnv.get("BIGDATA_HOME") + "/om-agent";
    }

    public static String getOMServerHome() {
        return ommEnv.get("BIGDATA_HOME") + "/om-server";
    }

    public static String getBigdataTmp() {
        return ommEnv.get("BIGDATA_HOME") + "/tmp";
    }

    public static String getOmsDataPath() {
        return ommEnv.get("OMS_DATA_PATH");
    }

    public static String getJreHome() {
        return ommEnv.get("JRE_HOME");
    }

    public static String getDbseverHome() {
        return ommEnv.get("DBSERVER_HOME");
    }

    public static String getCertPwdPath() {
        return ommEnv.get("CERT_PWD_PATH");
    }

    public static String getOmaPluginPath() {
        if(OMSClientFactory.isFi()) {
            return null;
        } else {
            return ommEnv.get("OMA_PLUGIN_PATH");
        }
    }

    public static String getOmaDataPath() {
        if(OMSClientFactory.isFi()) {
            return null;
        } else {
            return ommEnv.get("OMA_DATA_PATH");
        }
    }

    public static String getKeytabSciptPath() {
        return ommEnv.get("KEYTAB_SCRIPT_PATH");
    }

    public static String getOmsIdleWorkspace() {
        return ommEnv.get("OMS_IDLE_WORKSPACE");
    }

    public static String getOmaConfPath() {
        if(OMSClientFactory.isFi()) {
            return null;
        } else {
            return ommEnv.get("OMA_CONF_PATH");
        }
    }

    public static String getBigdataLogHome() {
        return ommEnv.get("BIGDATA_LOG_HOME");
    }

    public static String getOmsRunPath() {
        return ommEnv.get("OMS_RUN_PATH");
    }

    public static String getJavaHome() {
        return ommEnv.get("JAVA_HOME");
    }

    public static String getOmsConfPath() {
        return ommEnv.get("OMS_CONF_PATH");
    }

    public static String getAgentKeyPath() {
        if(OMSClientFactory.isFi()) {
            return null;
        } else {
            return ommEnv.get("AGENT_KEY_PATH");
        }
    }

    public static String getOmaLogPath() {
        if(OMSClientFactory.isFi()) {
            return null;
        } else {
            return ommEnv.get("OMA_LOG_PATH");
        }
    }

    public static String getGaussHome() {
        return ommEnv.get("GAUSSHOME");
    }

    public static String getBaseDir() {
        return ommEnv.get("BASE_DIR");
    }

    public static String getOmHttpdHome() {
        return ommEnv.get("OM_HTTPD_HOME");
    }

    public static String getControllerHome() {
        return ommEnv.get("CONTROLLER_HOME");
    }

    public static String getOmsKeyPath() {
        return ommEnv.get("OMS_KEY_PATH");
    }

    public static String getOmsBackupPath() {
        return ommEnv.get("OMS_BACKUP_PATH");
    }

    public static String getOmsPluginPath() {
        return ommEnv.get("OMS_PLUGIN_PATH");
    }

    public static String getOmaPath() {
        if(OMSClientFactory.isFi()) {
            return null;
        } else {
            return ommEnv.get("OMA_PATH");
        }
    }

    public static String getOmsLogPath() {
        return ommEnv.get("OMS_LOG_PATH");
    }

    public static String getGaussData() {
        return ommEnv.get("GAUSSDATA");
    }

    public static String getUserHome() {
        return ommEnv.get("HOME");
    }

    public static String getEnvValue(String key) {
        String result = null;
        // A null or empty key is answered with an error log and null, so no lookup is made.
        if (StringUtils.isEmpty(key)) {
            LOG.error("This env is not found in omm env maps.");
            return null;
        }
        result = ommEnv.get(key);
        return result;
    }

    public static String getValue(String key) {
        if (StringUtils.isEmpty(key)) {
            LOG.error("This env is not found in omm env maps.");
            return null;
        }
        // Reads the live process environment directly, so a map installed through setOMMENV has no
        // effect here, unlike getEnvValue.
        return System.getenv(key);
    }

    /**
     * 获取健康检查存放数据临时目录根路径
     *
     * @return 存放数据临时目录根路径
     */
    public static String getHealthCheckDataRootPath() {
        return getOmTmpDataRootPath(HEALTHCHECK_MODULE_NAME);
    }

    /**
     * 获取监控面dump日志存放临时目录根路径
     *
     * @return 存放数据临时目录根路径
     */
    public static String getMonitorDumpDataRootPath() {
        // The forward slash inside the module path is kept as is; only the joins added by
        // getOmTmpDataRootPath use File.separator.
        String MONITOR_DUMP_MODULE_NAME = "monitor/dump";
        return getOmTmpDataRootPath(MONITOR_DUMP_MODULE_NAME);
    }

    /**
     * 补丁上传临时目录根路径
     *
     * @return 存放数据临时目录根路径
     */
    public static String getPatchDataRootPath() {
        String PATCH_UPLOAD_MODULE_NAME = "patch/temp";
        return getOmTmpDataRootPath(PATCH_UPLOAD_MODULE_NAME);
    }

    /**
     * 日志收集临时目录根路径
     *
     * @return 存放数据临时目录根路径
     */
    public static String getLogsDataRootPath() {
        String LOG_COLLECT_MODULE_NAME = "temp/logs";
        return getOmTmpDataRootPath(LOG_COLLECT_MODULE_NAME);
    }

    /**
     * 获取OM临时数据目录路径
     *
     * @param moduleName 产生数据业务模块名
     * @return 精确到业务模块的存放数据临时目录根路径
     */
    private static String getOmTmpDataRootPath(String moduleName) {
        String omTmpDataRoot = getBigdataDataHome();
        // An unset or empty BIGDATA_DATA_HOME yields an empty string rather than null, after a
        // warning.
        if (StringUtils.isEmpty(omTmpDataRoot)) {
            LOG.warn("need bigdata_home to create om tmp data root path, but EnvUtil.getBigdataDataHome return empty.");
            return "";
        }

        // Joins data home, Manager and module, each followed by the separator; with
        // BIGDATA_DATA_HOME=/srv/data on Unix, healthcheck gives /srv/data/Manager/healthcheck/
        // with a trailing slash.
        return String.format("%s%s%s%s%s%s", omTmpDataRoot, File.separator,
                OM_TMP_DATA_PATH, File.separator, moduleName, File.separator);
    }

    /**
     * 获取OM临时数据目录路径
     * @return Manager目录路径
     */
    public static String getOmTmpDataRootPathForDownload() {
        String omTmpDataRoot = getBigdataDataHome();
        if (StringUtils.isEmpty(omTmpDataRoot)) {
            LOG.warn("need bigdata_home to create om tmp data root path, but EnvUtil.getBigdataDataHome return empty.");
            return "";
        }

        // Same layout as the module paths but stops at the Manager directory, for example
        // /srv/data/Manager/.
        return String.format("%s%s%s%s", omTmpDataRoot, File.separator,
                OM_TMP_DATA_PATH, File.separator);
    }

    public static boolean getIsCloudDepoly() {
        // Boolean.valueOf gives true only for the text true in any letter case; an unset variable
        // or any other value gives false.
        return Boolean.valueOf(ommEnv.get("CLOUD_DEPOLY"));
    }

    public static boolean getIsSecurityCloudDepoly() {
        return Boolean.valueOf(ommEnv.get("CLOUD_SECURITY_DEPOLY"));
    }

    public static String getAdaptersHome() {
        return ommEnv.get("BIGDATA_ADAPTERS_HOME");
    }
    public static String getBigdataPackDistributePath(){
        // Builds on BIGDATA_HOME through getBigdataHome and ends with a separator, so a file name
        // can be appended directly.
        return getBigdataHome() + File.separator + "packaged-distributables" + File.separator;
    }

    public static String getBigdataCommonHome(String defaultValue){
        String bigdataCommonHome = ommEnv.get("BIGDATA_COMMON_HOME");
        // An unset or empty BIGDATA_COMMON_HOME falls back to the caller's default, which may
        // itself be null.
        if (StringUtils.isEmpty(bigdataCommonHome)) {
            return defaultValue;
        }
        return bigdataCommonHome;
    }

    public static String getSudoExecuteFilePath() {
        // The inverse of the agent-side getters: the sudo path is looked up only in the isFi()
        // mode and is null otherwise.
        if (OMSClientFactory.isFi()) {
            return ommEnv.get("SUDO_PATH_NODEAGENT");
        } else {
            return null;
        }
    }
}
