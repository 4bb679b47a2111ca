/*
 * Applies a DPMS configuration request to two files, sysconfig.ini and the PMS properties file,
 * then restarts the PMS service in the background. modifyDPMSconfig writes sysconfig first,
 * reloads the shared AgentConfManager map from it, then writes the PMS file; a failure at either
 * step returns false and skips the rest. Each file write follows one cycle: build a key/value map
 * from the request, copy the file to a .bak sibling, merge the map into the file, then delete the
 * backup on success or move it back on failure. The restart runs on a new thread, so its outcome
 * is only logged.
 */
package com.huawei.bigdata.om.controller.service.system;

import com.huawei.bigdata.om.common.utils.HandleProperties;
import com.huawei.bigdata.om.controller.api.common.conf.OMSConfigs;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SysParametersManager {
    private static final Logger LOG = LoggerFactory.getLogger(SysParametersManager.class);

    /**
     * Agent环境变量类
     */
    @Autowired
    private AgentConfManager agentVersion;

    private static final String CONTROLLER_HOME = "CONTROLLER_HOME";

    private static final String LAUNCHER_SCRIPT = "sbin/scriptLauncher.sh";

    private static final String RESTART_CONTROLLER_PMS_SCRIPT = "../OMS/workspace/bin/omm_s_pm_ctl.sh restart";

    private static final String PMS = "Pms";

    private static final String SYSCONFIG = "SysConfig";

    private static final int SUCCESS_CODE = 0;

    private static final String SIGN = "#";

    /**
     * Timeout handed to ShellUtil.getScriptResult for each cp, rm and mv command below.
     */
    private static final int SCRIPT_TIME_OUT = 2000;


    /**
     * Injected from the Spring property and written to sysconfig.ini only when both DPMS and safe
     * mode are enabled.
     */
    @Value("${controller.conf.nodesetup.param.OM_NODEAGENT_CONTROLLER_IP}")
    private String controllerIp;

    @Value("${controller.conf.security.principal}")
    private String controllerPrincipal;

    @Value("${controller.conf.security.keytab}")
    private String controllerKeytabFile;

    @Value("${controller.conf.security.krbfile}")
    private String krbCfgFile;

    /**
     * 修改DPMS的配置
     *
     * @param configs Controller传入的参数
     * @return 返回修改是否成功 true为成功，false为失败
     */
    public boolean modifyDPMSconfig(OMSConfigs configs) {
        LOG.info("Modify DPMS configurations enter.");
        // Every later lookup reads this one Properties object, so both files are built from the
        // same request values.
        Properties properties = configs.getConfigs();

        //这里先修改sysconfig文件，再修改pmsconfig文件
        if (modifyConfig(SYSCONFIG, properties)) {
            // Reloads the in-memory sysconfig map right after that file is written, so readers see
            // the new values even if the PMS write that follows fails.
            agentVersion.init();
            if (modifyConfig(PMS, properties)) {

                // The restart runs asynchronously: the caller gets true before it finishes, and a
                // failed restart does not change the return value.
                Thread restartPmsThread = new Thread("Restart PMS Service") {
                    @Override
                    public void run() {
                        restartPMS();
                    }
                };
                // Without this handler, an exception thrown inside restartPMS would go to the
                // default handler; here only the thread name and message are logged.
                restartPmsThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        LOG.error("The thread throws an exception.Thread name is{},Exception message is {}.",
                                t.getName(), e.getMessage());
                    }
                });
                restartPmsThread.start();

                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 修改配置
     *
     * @param serverName 服务名称 PMS或者是SYSCONFG
     * @param properties 参数信息
     * @return 是否成功
     */
    private boolean modifyConfig(String serverName, Properties properties) {
        // Collects the keys to write; one of the setters fills it, and for sysconfig the
        // agentConfVer counter is added before the merge.
        HashMap<String, String> map = new HashMap<String, String>();
        String filePath = "";
        //判断执行的是pms的还是sysconfig的
        if (PMS.equals(serverName)) {
            filePath = EnvUtil.getOmsConfPath() + "/pms/pms_config.properties";
            setPmsConfig(properties, filePath, map);
        } else {
            filePath = EnvUtil.getControllerConfHome() + "sysconfig.ini";
            // Only the sysconfig branch can fail at this point, when the file is missing and
            // cannot be created.
            if (!setSysConfig(properties, filePath, map)) {
                return false;
            }
        }
        //备份配置文件
        if (!backUpFile(filePath)) {
            return false;
        }
        // The file is read before the merge to find the current version counter.
        Map<String, String> readProperties = HandleProperties.readPropertiesByFilePath(filePath);
        if (SYSCONFIG.equals(serverName)) {
            // The counter starts at 1 when absent and otherwise goes up by one on each sysconfig
            // write, e.g. a stored agentConfVer of 4 becomes 5; a non-numeric stored value makes
            // Integer.parseInt throw NumberFormatException.
            if (readProperties.get("agentConfVer") == null) {
                map.put("agentConfVer", "1");
            } else {
                map.put("agentConfVer", String.valueOf(Integer.parseInt(readProperties.get("agentConfVer")) + 1));
            }
        }
        // Merges the map into the file through HandleProperties; on failure the .bak copy is moved
        // back over the file so it returns to its state before this call.
        boolean modifyResult = HandleProperties.putKeyValue(filePath, map);
        if (modifyResult) {
            LOG.info("Modify the {} file successfully. ", filePath);
            removeBakFile(filePath);
            return true;
        } else {
            LOG.error("Failed to modify {} file. ", filePath);
            restoreFile(filePath);
            return false;
        }
    }

    /**
     * 设置PMS的参数
     *
     * @param properties 参数
     * @param filePath   路径
     * @param map        map
     */
    private void setPmsConfig(Properties properties, String filePath, Map<String, String> map) {
        // A missing enableDPMS becomes the string "null", which parses as false, so the default
        // branch writes only pms_dbType.
        if (!Boolean.parseBoolean(String.valueOf(properties.get("enableDPMS")))) {
            map.put("pms_dbType", "GaussDB");
        } else {
            // The remaining values are fixed constants, except the URL, auth mode and broker
            // settings, which are taken from the request.
            map.put("pms_dbType", "OpenTSDB");
            map.put("pms_opentsdb_url", (String) properties.get("opentsdbUrl"));
            map.put("pms_heart_metric_update_interval", "30");
            map.put("pms_metric_vsn_topic", "metricVsnInfoConfig");
            map.put("pms_base_data_topic", "MonTest1");
            map.put("pms_report_config_topic", "monitorReportConfig");
            map.put("pms_report_alarm_topic", "alarmReport");
            map.put("pms_alarm_metric_topic", "alarmMetrics");

            map.put("pms_cep_consumer_num", "5");
            map.put("pms_opentsdb_retry_num", "3");
            map.put("pms_opentsdb_failed_delete_time", "10");
            // Falls back to "kerberos" when the request gives no opentsdbAuth.
            map.put("pms_opentsdb_auth", properties.getProperty("opentsdbAuth", "kerberos"));
            // In safe mode the conf path is keytabFilePath plus "/dpms", e.g. /opt/keys gives
            // /opt/keys/dpms; a missing keytabFilePath yields "null/dpms" through string
            // concatenation.
            if (Boolean.parseBoolean(String.valueOf(properties.get("enableSafeMode")))) {
                map.put("pms_KafkaBootstrapServers", (String) properties.get("kafkaServerIpList"));
                String path = properties.get("keytabFilePath") + "/dpms";
                map.put("pms_kafka_conf_path", path);
                map.put("pms_kafka_principal", (String) properties.get("userNameOfDPMS"));
            } else {
                // Without safe mode, the path and principal entries are written under names
                // prefixed with SIGN ('#') with fixed values, which a standard properties reader
                // treats as comment lines.
                map.put("pms_KafkaBootstrapServers", (String) properties.get("kafkaServerIpList"));
                map.put(SIGN + "pms_kafka_conf_path", "/opt/client/Kafka/kafka/config");
                map.put(SIGN + "pms_kafka_principal", "opentsdb");
            }
        }
    }

    /**
     * 设置SysConfig的参数
     *
     * @param properties 参数
     * @param filePath   路径
     * @param map        map
     */
    private boolean setSysConfig(Properties properties, String filePath, Map<String, String> map) {
        File sysConFile = new File(filePath);
        // Creates an empty sysconfig.ini when it is absent, so the backup copy and merge that
        // follow have a file to work on; createNewFile returning false or throwing makes the whole
        // modify fail.
        if (!sysConFile.exists()) {
            boolean result = true;

            try {
                result = sysConFile.createNewFile();
                if (!result) {
                    LOG.info("Failed to generate the sysconfig.ini file.");
                    return false;
                }
            } catch (IOException e) {
                LOG.error("Failed to generate the sysconfig.ini file.", e);
                return false;
            }
        }

        // enableDPMS is always written, as the text "null" when the request lacks it; every other
        // key here depends on it being true.
        map.put("enableDPMS", String.valueOf(properties.get("enableDPMS")));
        //如果开启了PMS的
        if (Boolean.parseBoolean(String.valueOf(properties.get("enableDPMS")))) {
            map.put("kafkaServerIpList", (String) properties.get("kafkaServerIpList"));
            map.put("opentsdbUrl", (String) properties.get("opentsdbUrl"));
            map.put("enableSafeMode", String.valueOf(properties.get("enableSafeMode")));
            map.put("clusterDomain", (String) properties.get("clusterDomain"));
            map.put("opentsdbAuth", properties.getProperty("opentsdbAuth", "kerberos"));
            // Safe mode adds the identity and keytab details, plus the controller IP taken from
            // Spring configuration.
            if (Boolean.parseBoolean(String.valueOf(properties.get("enableSafeMode")))) {
                map.put("clusterDomain", (String) properties.get("clusterDomain"));
                map.put("userNameOfDPMS", (String) properties.get("userNameOfDPMS"));
                map.put("keytabFileName", (String) properties.get("keytabFileName"));
                map.put("keytabFilePath", (String) properties.get("keytabFilePath"));
                map.put("controllerIp", controllerIp);
            }
        }
        return true;
    }

    /**
     * 重启pms的server
     */
    private void restartPMS() {

        // Both the launcher path and the restart script are resolved against CONTROLLER_HOME, so
        // an unset or empty variable stops the restart before any command runs.
        String controllerHome = System.getenv(CONTROLLER_HOME);
        if (StringUtils.isEmpty(controllerHome)) {
            LOG.error("Failed to restart PMS service, info: {controllerhome is empty}.");
            return;
        }
        List<String> cmd = new ArrayList<String>();
        cmd.add(controllerHome + File.separator + LAUNCHER_SCRIPT);
        // The restart script string carries its own "restart" argument and is passed to the
        // launcher as one array element.
        cmd.add(controllerHome + File.separator + RESTART_CONTROLLER_PMS_SCRIPT);
        ScriptExecutionResult result = ShellUtil.executeShellScript(cmd.toArray(new String[0]));
        if (result.getExitCode() != SUCCESS_CODE) {
            LOG.error("Failed to restart PMS service, info: {}", result);
        } else {
            LOG.info("Restart PMS service successfully.");
        }
    }

    /**
     * 备份文件
     *
     * @param filePath 文件路径
     */
    private boolean backUpFile(String filePath) {
        // Overwrites any existing .bak copy; a nonzero exit code stops modifyConfig before the
        // file is touched.
        String cmd = "cp " + filePath + " " + filePath + ".bak";
        ScriptExecutionResult result = ShellUtil.getScriptResult(cmd, SCRIPT_TIME_OUT);
        if (result.getExitCode() != SUCCESS_CODE) {
            LOG.error("Failed to backup the file. errMsg is {}.", result.getErrMsg());
            return false;
        }
        return true;
    }

    /**
     * 删除备份文件
     *
     * @param filePath 路径
     */
    private void removeBakFile(String filePath) {
        // A failed removal is only logged; the write already succeeded, so modifyConfig still
        // returns true.
        String cmd = "rm " + filePath + ".bak";
        ScriptExecutionResult result = ShellUtil.getScriptResult(cmd, SCRIPT_TIME_OUT);
        if (result.getExitCode() != SUCCESS_CODE) {
            LOG.error("Failed to remove the backup file. errMsg is {}.", result.getErrMsg());
        }
    }

    /**
     * 还原文件
     *
     * @param filePath 路径
     */
    private void restoreFile(String filePath) {
        // Moving the .bak copy back both restores the old content and removes the backup; a
        // failure here is only logged, and the caller still returns false.
        String cmd = "mv " + filePath + ".bak " + filePath;
        ScriptExecutionResult result = ShellUtil.getScriptResult(cmd, SCRIPT_TIME_OUT);
        if (result.getExitCode() != SUCCESS_CODE) {
            LOG.error("Failed to restore the file. errMsg is {}.", result.getErrMsg());
        } else {
            LOG.info("Restore {} is successful.", filePath);
        }
    }
}
