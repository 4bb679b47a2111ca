/*
 * Resolves installation, data, log and config paths from an environment map. The map defaults to
 * the process environment and can be swapped through setOMMENV. Most getters return the mapped
 * value directly, or null when the key is absent. A few build paths on top of BIGDATA_HOME or
 * BIGDATA_DATA_HOME. The temporary-data helpers share getOmTmpDataRootPath, which returns "" when
 * BIGDATA_DATA_HOME is unset.
 */
package com.huawei.bigdata.om.controller.api.common.utils;

import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.patch.Version;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnvUtil {
    private static final Logger LOG = LoggerFactory.getLogger(EnvUtil.class);

    /**
     * The map is static and shared by every getter. It starts as the unmodifiable map from
     * System.getenv().
     */
    private static Map<String, String> ommEnv = System.getenv();

    private static final CharSequence BLANK = " ";

    private static final CharSequence UNDERLINE = "_";

    private static final String OM_TMP_DATA_PATH = "Manager";

    /**
     * Replacing the map changes what every ommEnv-based getter returns from then on. getValue does
     * not follow this change, because it reads System.getenv directly. Passing null would make
     * those getters throw NullPointerException.
     */
    public static void setOMMENV(Map<String, String> ommEnv) {
        EnvUtil.ommEnv = ommEnv;
    }

    public static String getControllerConfHome() {
        return ommEnv.get("CONTROLLER_CONF_HOME");
    }

    public static String getOmaRunPath(){
        return ommEnv.get("OMA_RUN_PATH");
    }

    public static String getNodeAgentHome() {
        return ommEnv.get("NODE_AGENT_HOME");
    }

    public static String getOmsTempPath() {
        return ommEnv.get("OMS_TMP_PATH");
    }

    public static String getOmaTempPath(){
        return ommEnv.get("OMA_TMP_PATH");
    }

    public static String getAosCompoWatchDir() {
        return ommEnv.get("AOS_COMPONENT_WATCH_DIR");
    }

    public static String getBigdataDataHome() {
        return ommEnv.get("BIGDATA_DATA_HOME");
    }

    public static String getBigdataSudoHome() {
        return ommEnv.get("BIGDATA_SUDO_HOME");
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

    public static String getOMAgentHome() {
        // String concatenation turns a missing BIGDATA_HOME into "null/om-agent" instead of null.
        // The om-server, tmp, component base and packaged-distributables paths behave the same
        // way.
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
        return ommEnv.get("OMA_PLUGIN_PATH");
    }

    public static String getOmaDataPath() {
        return ommEnv.get("OMA_DATA_PATH");
    }

    public static String getKeytabSciptPath() {
        return ommEnv.get("KEYTAB_SCRIPT_PATH");
    }

    public static String getOmsIdleWorkspace() {
        return ommEnv.get("OMS_IDLE_WORKSPACE");
    }

    public static String getOmaConfPath() {
        return ommEnv.get("OMA_CONF_PATH");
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
        return ommEnv.get("AGENT_KEY_PATH");
    }

    public static String getOmaLogPath() {
        return ommEnv.get("OMA_LOG_PATH");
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
        return ommEnv.get("OMA_PATH");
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



    /**
     * get env value by key, will return null if the key is not in the env map
     */
    public static String getEnvValue(String key) {
        String result = null;

        // An empty or null key returns "", but a non-empty key that is absent from the map returns
        // null. Callers must handle both results.
        if(StringUtils.isEmpty(key)) {
            LOG.error("This env is not found in omm env maps.");
            return "";
        }

        result = ommEnv.get(key);
        return result;
    }

    public static String getValue(String key) {
        if(StringUtils.isEmpty(key)) {
            LOG.error("This env is not found in omm env maps.");
            return "";
        }
        // This reads the real process environment, not ommEnv, so values set through setOMMENV are
        // not seen here.
        return System.getenv(key);
    }

    public static String getComponentBasePath(String stackName) {
        if(StringUtils.isEmpty(stackName)) {
            LOG.error("Get components base path failed, stack name is empty.");
            return "";
        }

        Version version = new ClusterVersion(stackName);
        String baseLineVersion = version.getBaselineStack();
        // Only the single space character is replaced. A baseline of "Stack A 1.0" becomes
        // "Stack_A_1.0", giving BIGDATA_HOME/Stack_A_1.0.
        String stackDirName = baseLineVersion.replace(BLANK, UNDERLINE);

        return getBigdataHome() + File.separator + stackDirName;
    }

    public static String getHealthCheckDataRootPath(){
        String healthCheckModuleName = "healthcheck";
        return getOmTmpDataRootPath(healthCheckModuleName);
    }

    public static String getMonitorDumpDataRootPath(){
        String monitorDumpModuleName = "monitor/dump";
        return getOmTmpDataRootPath(monitorDumpModuleName);
    }

    public static String getMonitorDownloadRootPath() {
        return getOmTmpDataRootPath("temp/monitor");
    }

    public static String getPatchDataRootPath() {
        String patchUploadModuleName = "patch/temp";
        return getOmTmpDataRootPath(patchUploadModuleName);
    }

    public static String getLogsDataRootPath() {
        String logCollectModuleName = "temp/logs";
        return getOmTmpDataRootPath(logCollectModuleName);
    }

    private static String getOmTmpDataRootPath(String moduleName) {
        String omTmpDataRoot = getBigdataDataHome();
        if (StringUtils.isEmpty(omTmpDataRoot)) {
            LOG.warn("need bigdata_home to create om tmp data root path, but EnvUtil.getBigdataDataHome return empty.");
            return "";
        }

        // With BIGDATA_DATA_HOME "/data" and module "healthcheck", this yields
        // "/data/Manager/healthcheck/" with a trailing separator. Module names such as
        // "monitor/dump" keep their forward slash whatever File.separator is.
        return String.format(Locale.ENGLISH,"%s%s%s%s%s%s", omTmpDataRoot, File.separator, OM_TMP_DATA_PATH, File.separator, moduleName, File.separator);
    }

    public static String getOmTmpDataRootPathForDownload() {
        String omTmpDataRoot = getBigdataDataHome();
        if (StringUtils.isEmpty(omTmpDataRoot)) {
            LOG.warn("need bigdata_home to create om tmp data root path, but EnvUtil.getBigdataDataHome return empty.");
            return "";
        }

        // This is the same root without a module segment, for example "/data/Manager/". It also
        // returns "" when BIGDATA_DATA_HOME is unset.
        return String.format(Locale.ENGLISH,"%s%s%s%s", omTmpDataRoot, File.separator, OM_TMP_DATA_PATH, File.separator);
    }

    public static boolean getIsCloudDepoly() {
        // Boolean.valueOf is true only for "true", in any letter case. A missing variable or any
        // other text gives false. The getter below works the same way.
        return Boolean.valueOf(ommEnv.get("CLOUD_DEPOLY"));

    }
    public static boolean getIsSecurityCloudDepoly() {
        return Boolean.valueOf(ommEnv.get("CLOUD_SECURITY_DEPOLY"));

    }

    public static String getAdaptersHome() {
        return ommEnv.get("BIGDATA_ADAPTERS_HOME");
    }

    public static String getBigdataPackDistributePath() {
        // The path ends with a separator, so callers can append a file name directly.
        return getBigdataHome() + File.separator + "packaged-distributables" + File.separator;
    }

    public static String getBigdataCommonHome(String defaultValue) {
        String bigdataCommonHome = ommEnv.get("BIGDATA_COMMON_HOME");
        // An unset or empty BIGDATA_COMMON_HOME falls back to the caller's defaultValue, which may
        // itself be null.
        if (StringUtils.isEmpty(bigdataCommonHome)) {
            return defaultValue;
        }
        return bigdataCommonHome;
    }
}
