/*
 * Keeps the agent's local configuration in step with parameters fetched from the controller, then
 * restarts the local agent services. init reads the current configuration version from the agent
 * config file at startup. asyUpdateParam compares that version with the controller's on a new
 * thread and, when they differ, fetches new parameters over RPC. It writes them into three
 * property files in a fixed order and restarts the services only if all three writes succeed. Each
 * file write is guarded by a copy to a .bak file, which is restored on failure and deleted on
 * success; agentConfVer is the state shared by startup, the sync thread and later calls.
 */
package com.huawei.bigdata.om.agent.services.system;

import com.huawei.bigdata.om.agent.rpc.ControllerClient;
import com.huawei.bigdata.om.common.utils.HandleProperties;
import com.huawei.bigdata.om.common.utils.SSHUtils;
import com.huawei.bigdata.om.controller.api.common.node.GetNewDPMSInfoRequest;
import com.huawei.bigdata.om.controller.api.common.node.GetNewDPMSInfoResponse;
import com.huawei.bigdata.om.controller.api.common.system.DPMSParameters;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class UpdateAgentParameters {
    private static final Logger LOG = LoggerFactory.getLogger(UpdateAgentParameters.class);
    private static final String LAUNCHER_SCRIPT = "bin/scriptLauncher.sh";
    private static final String NODE_AGENT_HOME = "NODE_AGENT_HOME";
    private static final String RESTART_AGENT_OMA_SCRIPT = "../OMA/bin/omm_agent_ctl.sh restart";
    private static final String RESTART_NODE_AGENT_SCRIPT = "bin/nodeagent_ctl.sh restart";
    private static final int SUCCESS_CODE = 0;
    private static final String SIGN = "#";
    private static final int SCRIPT_TIME_OUT = 2000;
    private static final int DEFAULT_TIME_OUT = 60 * 1000;
    /**
     * Local configuration version. It stays 0 when the agent config file or its agentConfVer key
     * is missing, so a controller version of 0 counts as already current. It is advanced only
     * after all three files are written.
     */
    private int agentConfVer;

    @PostConstruct
    public void init() {
        // When the file is absent, agentConfVer keeps its default of 0.
        if (new File(DPMSParameters.AGENT_CONFIG_FILE).exists()) {
            Map<String, String> configMap =
                    HandleProperties.readPropertiesByFilePath(DPMSParameters.AGENT_CONFIG_FILE);
            if (configMap == null || configMap.get("agentConfVer") == null) {
                LOG.info("The agentconfig.ini file does not exist.");
            } else {
                // A non-numeric value makes parseInt throw NumberFormatException, which propagates
                // out of init.
                agentConfVer = Integer.parseInt(configMap.get("agentConfVer"));
            }
        }
    }

    /**
     * 更新配置文件
     */
    public void asyUpdateParam(final ControllerClient rpcClient, final int ctlAgentVer) {
        // 异步更新Agent相关参数
        Thread asyUpdateParam = new Thread("Asynchron update agent parameters") {
            public void run() {
                // Equal versions skip all work; for example, a local 3 and a controller 3 leave
                // the files and services untouched.
                if (ctlAgentVer == agentConfVer) {
                    return;
                }
                boolean updateResult = synAgentParameters(rpcClient);
                // The services are restarted only when every file was written, so they never
                // reload a partly updated set.
                if (updateResult) {
                    restartOMA();
                }
            }
        };
        // An exception from the sync, such as the IllegalStateException from a failed keytab
        // download, ends the thread and is only logged here. agentConfVer is left unchanged, so a
        // later call with a differing version repeats the sync.
        asyUpdateParam.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                LOG.error("The thread throws an exception.Thread name is{},"
                        + "Exception message is {}.", t.getName(), e.getMessage());
            }
        });
        asyUpdateParam.start();
    }

    /**
     * 更新本地的agentconfig文件
     */
    private boolean synAgentParameters(ControllerClient rpcClient) {
        LOG.debug("Synchronize the agent parameters enter.");
        // 获取Controller端的参数信息
        GetNewDPMSInfoRequest newDPMSInfoRequest = new GetNewDPMSInfoRequest();
        // The current local version is sent along so the controller knows which version the agent
        // holds.
        newDPMSInfoRequest.setAgentConfVer(agentConfVer);
        GetNewDPMSInfoResponse newDPMSInfoResponse = null;
        newDPMSInfoResponse = rpcClient.getNewDPMSInfo(newDPMSInfoRequest);

        // 依次更新agentconfig、OMA和NodeAgent的配置文件
        if (synAgentParamFile(DPMSParameters.AGENT_CONFIG_FILE, newDPMSInfoResponse)
                && synAgentParamFile(DPMSParameters.OMA_FILE_NAME, newDPMSInfoResponse)
                && synAgentParamFile(DPMSParameters.NODE_AGENT_FILE, newDPMSInfoResponse)) {

            // Because && short-circuits, a failure on the agent config file leaves the OMA and
            // NodeAgent files untouched. The version is advanced only here, after all three
            // succeed.
            agentConfVer = newDPMSInfoResponse.getAgentConfVer();
            LOG.info("Synchronize the agent parameters successfully. The agentConfVer is {}.",
                    agentConfVer);
            return true;
        }
        return false;
    }

    private void setOmaConfigMap(Map<String, String> map, GetNewDPMSInfoResponse newDPMSInfoResponse) {
        // With DPMS disabled, only the report switch is set to FALSE and no Kafka or Kerberos keys
        // are written.
        if (newDPMSInfoResponse.isEnableDPMS()) {
            map.put("OMADATAREPORTSWITCH", "TRUE");
            //上报Agent相关作为监控主题
            map.put("OMAMONREPORTTOPIC", "MonTest1");
            //上报数据Topic
            map.put("OMAREPORTDATATOPIC", "oma-data-report");
            map.put("OMAKAFKABROKERLIST",
                    newDPMSInfoResponse.getKafkaServerIpList());

            String cmd = getKinitCMD();
            // The KRB_HOME output is joined with the kinit path. For example, an output of /x/krb
            // gives "/x/krb/bin/kinit -k -t ", and the keytab path and principal are appended at
            // the OMAKERBEROSKINITCMD entry.
            cmd = cmd + "/bin/kinit -k -t ";

            LOG.error("The thread throws an exception.Thread name is{},"
                    + "Exception message is {}.", cmd);
            //安全模式
            if (newDPMSInfoResponse.isEnableSafeMode()) {
                String serverIP = newDPMSInfoResponse.getControllerIp();
                String path = newDPMSInfoResponse.getKeytabFilePath();
                // Downloads go into a dpms folder under the OMS temp path, which is wiped and
                // recreated on every safe-mode sync.
                String desPath = EnvUtil.getOmsTempPath() + "/dpms";
                File desPathFile = new File(desPath);
                // An existing directory is removed together with the previous download. The
                // directory is then created.
                if (desPathFile.exists()) {
                    rmDPMSPath(desPath);
                }
                // A failed mkdirs is only logged; the download is still attempted.
                if (!desPathFile.mkdirs()) {
                    LOG.error("Failed to mkdir for {}.", desPathFile.getName());
                }
                String fileName = newDPMSInfoResponse.getKeytabFileName();
                // The keytab is expected as user.keytab inside desPath after extraction. An
                // exception from the download or extraction stops the sync before the map entries
                // below are written.
                String keytabFile = desPath + "/user.keytab";
                //下载keytab文件
                try {
                    // Copies the single named file from the controller over SCP on port 22, with a
                    // 60 second timeout.
                    SSHUtils.downloadFileBySCP(serverIP, 22,
                            DEFAULT_TIME_OUT, path, desPath, Arrays.asList(fileName));
                    //解压
                    unZipFile(quoteShellArg(desPath + "/" + fileName) + " -C " + quoteShellArg(desPath));
                    File file = new File(keytabFile);
                    // A missing keytab is only logged; its expected path is still written into the
                    // map below.
                    if (!file.exists()) {
                        LOG.error("keytab File is not exists.{}", file);
                    }
                } catch (Exception e) {
                    LOG.error("keytab File downloadFileBySCP is fail {}", e);
                    // At this point the agent config file has already been rewritten, but the OMA
                    // file has not been backed up or changed, and agentConfVer is not advanced.
                    throw new IllegalStateException("Failed to download or extract the keytab file.", e);
                }
                map.put("OMAKAFKASAFEMODE", "TRUE");
                map.put("OMAKERBEROSSERVICENAME", "kafka");
                map.put("OMAKERBEROSPRINCIPAL", newDPMSInfoResponse.getUserNameOfDPMS());
                map.put("OMAKERBEROSKEYTAB", keytabFile);
                map.put("OMASECURITYPROTOCOL", "SASL_PLAINTEXT");
                map.put("OMAKERBEROSKINITCMD", cmd + keytabFile + " " + newDPMSInfoResponse.getUserNameOfDPMS());
                map.put("OMASASLKERBEROSREALM", newDPMSInfoResponse.getClusterDomain());
            } else {
                // In non-safe mode the Kerberos keys are written with the SIGN prefix, so the
                // unprefixed Kerberos keys are not set by this sync.
                map.put("OMAKAFKASAFEMODE", "FALSE");
                map.put(SIGN + "OMAKERBEROSSERVICENAME", "kafka");
                map.put(SIGN + "OMAKERBEROSPRINCIPAL", "opentsdb");
                map.put(SIGN + "OMAKERBEROSKEYTAB", "/opt/client/opentsdb.keytab");
                map.put(SIGN + "OMASECURITYPROTOCOL", "SASL_PLAINTEXT");
                map.put(SIGN + "OMAKERBEROSKINITCMD", "/bin/kinit -k -t ");
                map.put(SIGN + "OMASASLKERBEROSREALM", newDPMSInfoResponse.getClusterDomain());
            }
        } else {
            map.put("OMADATAREPORTSWITCH", "FALSE");
        }
    }

    private String getKinitCMD() {
        //获取KRB_HOME路径
        String cmd = "source /opt/huawei/Bigdata/FusionInsight_BASE_*/*_*_KerberosClient/etc/ENV_VARS; echo $KRB_HOME";
        // The glob in the sourced path is expanded by the shell. The output is used even when the
        // exit code is non-zero, so an empty output leaves the kinit command as "/bin/kinit -k -t
        // ".
        ScriptExecutionResult result = ShellUtil.getScriptResult(cmd, SCRIPT_TIME_OUT);
        if (result.getExitCode() != SUCCESS_CODE) {
            LOG.error("Failed to remove the backup file. errMsg is {}.", result);
        }
        String resultString = result.getOutput().trim();
        // Embedded line breaks are removed so the path joins onto a single line; output spread
        // over several lines is concatenated.
        resultString = resultString.replaceAll("\r|\n", "");
        return resultString;
    }

    //同步前删除上次下载的文件
    private void rmDPMSPath(String filePath) {
        String cmd = "rm -rf " + filePath;
        // Removes the previous download directory recursively through the shell. A failure is only
        // logged.
        ScriptExecutionResult result = ShellUtil.getScriptResult(cmd, SCRIPT_TIME_OUT);
        if (result.getExitCode() != SUCCESS_CODE) {
            LOG.error("Failed to remove the backup file. errMsg is {}.", result);
        }
    }

    private static String quoteShellArg(String value) {
        // Wraps the value in single quotes and turns each embedded quote into '\'' so the shell
        // reads it literally; for example, a'b becomes 'a'\''b'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    private void unZipFile(String filePath) {
        // The argument arrives already quoted and may carry a -C target, so tar extracts into that
        // directory. A failure is only logged; a missing keytab is caught by the existence check
        // after the call.
        String cmd = "tar -xvf " + filePath;
        ScriptExecutionResult result = ShellUtil.getScriptResult(cmd, SCRIPT_TIME_OUT);
        if (result.getExitCode() != SUCCESS_CODE) {
            LOG.error("Failed to remove the backup file. errMsg is {}.", result);
        }
    }

    /**
     * 同步Agent配置到本地文件中
     */
    private boolean synAgentParamFile(String filePath, GetNewDPMSInfoResponse newDPMSInfoResponse) {
        // Keys are chosen by exact comparison of the path with three constants. A path matching
        // none of them still goes through backup and writes an empty map.
        Map<String, String> map = new HashMap<>();
        if (filePath.equals(DPMSParameters.AGENT_CONFIG_FILE)) {
            File agentConfigFile = new File(filePath);
            // An empty file is created when none exists so the cp backup below has a source to
            // copy.
            if (!agentConfigFile.exists()) {
                boolean result = true;
                try {
                    result = agentConfigFile.createNewFile();
                    if (!result) {
                        LOG.error("Failed to generate agentconfig.ini file.");
                        return false;
                    }
                } catch (IOException e) {
                    LOG.error("Failed to generate agentconfig.ini file, info: {}.", e);
                    return false;
                }
            }
            map.put("enableDPMS", String.valueOf(newDPMSInfoResponse.isEnableDPMS()));
            map.put("kafkaServerIpList", newDPMSInfoResponse.getKafkaServerIpList());
            map.put("clusterDomain", newDPMSInfoResponse.getClusterDomain());
            // The new version is stored in the file so that init picks it up on the next start.
            map.put("agentConfVer", String.valueOf(newDPMSInfoResponse.getAgentConfVer()));
            map.put("enableSafeMode", String.valueOf(newDPMSInfoResponse.isEnableSafeMode()));
        }
        if (filePath.equals(DPMSParameters.OMA_FILE_NAME)) {
            setOmaConfigMap(map, newDPMSInfoResponse);
        }
        if (filePath.equals(DPMSParameters.NODE_AGENT_FILE)) {
            map.put("om.nodeagent.oma.report.data.switch",
                    String.valueOf(newDPMSInfoResponse.isEnableDPMS()));
        }
        // A failed backup aborts before any write, so the file keeps its previous content.
        if (!backUpFile(filePath)) {
            return false;
        }
        // If writing the keys fails, the .bak copy is moved back over the file; on success the
        // copy is deleted.
        boolean result = HandleProperties.putKeyValue(filePath, map);
        if (result) {
            removeBakFile(filePath);
            return true;
        }
        restoreFile(filePath);
        LOG.error("Failed to synchronize the {} file.", filePath);
        return false;
    }

    /**
     * 重启OMA服务
     */
    private void restartOMA() {
        LOG.debug("Restart OMA service enter.");
        // Both restart commands are built relative to NODE_AGENT_HOME, and neither runs when it is
        // unset or empty.
        String nodeAgentHome = System.getenv(NODE_AGENT_HOME);
        if (StringUtils.isEmpty(nodeAgentHome)) {
            LOG.error("Restart OMA failed, NODE_AGENT_HOME is empty.");
            return;
        }
        List<String> cmd = new ArrayList<String>();
        cmd.add(nodeAgentHome + File.separator + LAUNCHER_SCRIPT);
        // The OMA control script is reached by going up one directory. For example, a
        // NODE_AGENT_HOME of /a/nodeagent gives /a/nodeagent/../OMA/bin/omm_agent_ctl.sh restart
        // as the launcher's second argument.
        cmd.add(nodeAgentHome + File.separator + RESTART_AGENT_OMA_SCRIPT);
        ScriptExecutionResult result = ShellUtil.executeShellScript(cmd.toArray(new String[0]));
        if (result.getExitCode() != SUCCESS_CODE) {
            LOG.error("Restart OMA failed, info: {}", result.getErrMsg());
        } else {
            LOG.info("Restart OMA service is successful");
        }

        //重启NodeAgent
        List<String> cmd2 = new ArrayList<String>();
        // The NodeAgent restart runs whatever the OMA result was, and its exit code is not
        // checked.
        cmd2.add(nodeAgentHome + File.separator + LAUNCHER_SCRIPT);
        cmd2.add(nodeAgentHome + File.separator + RESTART_NODE_AGENT_SCRIPT);
        ShellUtil.executeShellScript(cmd2.toArray(new String[0]));
    }

    private boolean backUpFile(String filePath) {
        // Copies the file next to itself with a .bak suffix through the shell, within the 2 second
        // script timeout.
        String cmd = "cp " + filePath + " " + filePath + ".bak";
        ScriptExecutionResult result = ShellUtil.getScriptResult(cmd, SCRIPT_TIME_OUT);
        if (result.getExitCode() != SUCCESS_CODE) {
            LOG.error("Failed to backup the file. errMsg: {}.", result.getErrMsg());
            return false;
        }
        return true;
    }

    private void restoreFile(String filePath) {
        // Moves the .bak copy back over the file. A failure is only logged, so the file may keep
        // the partly written content.
        String cmd = "mv " + filePath + ".bak " + filePath;
        ScriptExecutionResult result = ShellUtil.getScriptResult(cmd, SCRIPT_TIME_OUT);
        if (result.getExitCode() != SUCCESS_CODE) {
            LOG.error("Failed to restore the file. errMsg: {}.", result.getErrMsg());
        } else {
            LOG.info("Restore {} is successful.", filePath);
        }
    }

    private void removeBakFile(String filePath) {
        // Deletes the .bak copy after a successful write. A failure is only logged and does not
        // change the sync result.
        String cmd = "rm " + filePath + ".bak";
        ScriptExecutionResult result = ShellUtil.getScriptResult(cmd, SCRIPT_TIME_OUT);
        if (result.getExitCode() != SUCCESS_CODE) {
            LOG.error("Failed to remove the backup file. errMsg is {}.", result.getErrMsg());
        }
    }
}
