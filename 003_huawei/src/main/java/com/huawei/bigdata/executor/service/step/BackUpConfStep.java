/*
 * Writes a configuration backup file on the local node and, when the master IP list names a second
 * node, copies it with scp to the same path on that standby node. execute skips the work if a step
 * with the same name already succeeded in the configuration update task. It then resolves the
 * local and standby IPs, and calBackupFileFlag passes the paths to backUpFile. Each failure sets a
 * FAILURE step status and also an error code on the shared response. Spring creates the class as a
 * prototype, but only the four-argument constructor sets the step name and paths.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.bigdata.common.util.ShellUtil;
import com.huawei.bigdata.distribution.channel.util.NetworkChecker;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.task.TaskManager;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * backup the configuration in the master standby node
 */
@Component
@Scope("prototype")
public class BackUpConfStep extends AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(BackUpConfStep.class);

    /**
     * The four-argument constructor replaces this with the caller's response, so error codes set
     * here reach that caller.
     */
    protected RESTResponse<ProgressResponse> response = new RESTResponse<>();

    @Autowired
    private TaskManager taskManager;

    //get physical ip
    private static final String HOSTNAME_I = "hostname -i";

    private String executorActiveNodeIp = "";

    /**
     * Stays empty in non-HA mode, and backUpFile then skips the remote copy.
     */
    private String executorStandbyNodeIp = "";

    private String confContent = null;

    private String backUpPath = "";

    /**
     * Source and target path for scp; when it is relative, backUpFile puts the Tomcat root in
     * front of it.
     */
    private String copyPath = "";

    private String backUpFileName = "";

    public BackUpConfStep() {
        //do nothing
    }

    /**
     * Only an empty string selects a default. An empty backUpPath gives the Tomcat root plus
     * webapps/executor/WEB-INF/classes/ for the local write, and the same relative path for the
     * copy. An empty file name gives configurationBackup.json.
     */
    public BackUpConfStep(String confContent, String backUpPath, String backUpFileName,
                          RESTResponse<ProgressResponse> response) {
        getStep().setName("BackUp Configuration");
        this.response = response;
        this.confContent = confContent;
        this.backUpPath = "".equals(backUpPath) ? FiMngClient.getInstance().getTomcatRoot()
                + "webapps/executor/WEB-INF/classes/" : backUpPath;
        this.copyPath = "".equals(backUpPath) ? "webapps/executor/WEB-INF/classes/" : backUpPath;
        this.backUpFileName = "".equals(backUpFileName) ? "configurationBackup.json" : backUpFileName;
    }

    @Override
    public boolean execute() {
        LOG.info("Start to backup configuration");
        this.setStartStep(true);

        // Lets a rerun of the configuration update task pass straight through once this step has
        // succeeded in it.
        if (this.isAlreadyDone()) {
            LOG.info("backup configuration is already done");
            updateStep(Step.Status.SUCCESS, getStep().getName() + " complete");
            return true;
        }

        boolean masterIpExist = true;

        // obtain master node IPs, separated by '#'
        String masterIp = ServiceBrokerConfig.getInstance().getMasterNodeIp();

        String[] ips = null;
        if (StringUtils.isBlank(masterIp)) {
            masterIpExist = false;
        } else {
            ips = masterIp.split("#");
        }

        // A non-blank string always splits into at least one element, so only a blank master IP
        // setting reaches the failure branch.
        if (masterIpExist && ips != null && ips.length >= 1) {
            try {
                // get current node ip
                this.executorActiveNodeIp = ShellUtil.runCommand(HOSTNAME_I);
                // With one IP, or with equal first and last entries, there is no standby.
                // Otherwise the standby is the end of the list that differs from this node: for
                // A#B, running on A gives B and running on B gives A. A node that matches neither
                // end gets the first entry.
                if (ips[0].equals(ips[ips.length - 1])) {
                    // not HA mode, no standby node to copy to
                } else {
                    // HA mode
                    this.executorStandbyNodeIp = !StringUtils.equals(this.executorActiveNodeIp, ips[0]) ? ips[0]
                            : ips[ips.length - 1];
                }
            } catch (IOException e) {
                LOG.error("Get current node ip address error.", e);
                String errInfo = "Get current node ip address error, errMsg is %s";
                errInfo = String.format(errInfo, e.getMessage());
                updateStep(Step.Status.FAILURE, "BackUp configuration failed.");
                response.setErrorCodeWithDesc(ClusterActionType.CONFIGURATION_BACKUP,
                        ErrorCodeWizard.ConfigurationOperation.GET_EXECUTOR_IP_FAILED, errInfo);
                return false;
            }
        } else {
            String errInfo = "BackUp configuration failed, because get master node IP error.";
            LOG.error(errInfo);
            updateStep(Step.Status.FAILURE, "BackUp configuration failed.");
            response.setErrorCodeWithDesc(ClusterActionType.CONFIGURATION_BACKUP,
                    ErrorCodeWizard.ConfigurationOperation.GET_EXECUTOR_IP_FAILED, errInfo);
            return false;
        }

        return calBackupFileFlag();
    }


    /**
     * Joins directory and file name by plain concatenation, so both directories need a trailing
     * separator. Any exception from backUpFile, including the network exception thrown once the
     * scp retries run out, becomes BACKUP_CONF_FILE_FAILED and false.
     */
    private boolean calBackupFileFlag() {
        try {
            // backup file
            String loaclBackUpPath = this.backUpPath + this.backUpFileName;
            String remoteBackUpPath = this.copyPath + this.backUpFileName;
            return backUpFile(this.executorStandbyNodeIp, this.confContent, loaclBackUpPath, remoteBackUpPath);
        } catch (Exception e) {
            LOG.error("Failed to backup configuration file.", e);
            String errInfo = "Failed to backup configuration file, errMsg is %s";
            errInfo = String.format(errInfo, e.getMessage());
            updateStep(Step.Status.FAILURE, "BackUp configuration file failed.");
            response.setErrorCodeWithDesc(ClusterActionType.CONFIGURATION_BACKUP,
                    ErrorCodeWizard.ConfigurationOperation.BACKUP_CONF_FILE_FAILED, errInfo);
            return false;
        }
    }

    /**
     * check the step has executed or not
     *
     * @return true if the step already succeeded in the configuration update task
     */
    private boolean isAlreadyDone() {
        // A missing step, or any status other than SUCCESS, means the backup still runs.
        String taskName = ClusterActionType.CONFIGURATION_UPDATE.name();
        Step step = this.taskManager.queryStepByStepName(getStep().getName(), taskName);
        if (null != step && Step.Status.SUCCESS.equals(step.getStatus())) {
            return true;
        }
        return false;
    }


    /**
     * Makes up to three local write attempts with no pause between them. A local failure returns
     * false with its own error code and skips the copy.
     */
    private boolean backUpFile(String standByIp, String content, String localBackUpPath, String remoteBackUpPath)
            throws NetWorkAbnormalException {
        final int sleepTimes = 6000;
        final int retryCount = 3;
        boolean isBackSuccess = false;
        for (int i = 0; i < retryCount; i++) {
            // Appending an empty string turns a null content into the text null.
            isBackSuccess = FileUtil.writefile(content + "", localBackUpPath);
            if (isBackSuccess) {
                LOG.info("backup file to local host succeed.");
                break;
            }
            LOG.warn("backup file failed, try again: " + i);
        }
        if (!isBackSuccess) {
            updateStep(Step.Status.FAILURE, "BackUp configuration file failed.");
            response.setErrorCodeWithDesc(ClusterActionType.CONFIGURATION_BACKUP,
                    ErrorCodeWizard.ConfigurationOperation.BACKUP_CONF_FILE_FAILED,
                    "Failed to write configuration backup file to local host.");
            return false;
        }

        if (isBackSuccess && !standByIp.isEmpty()) {
            // Each failed scp raises netRetryCount by one from 1, and retries continue while it is
            // at most 30. The 30th failure raises it to 31 and ends the loop, so scp runs at most
            // 30 times.
            int netRetryCount = 1;
            int netRetryMaxCount = 30;
            while (true) {
                String filePath = new File(remoteBackUpPath).isAbsolute() ? remoteBackUpPath
                        : FiMngClient.getInstance().getTomcatRoot() + remoteBackUpPath;
                // try to copy the backup file to the same path on the standby node
                String command = String.format(Locale.getDefault(), "scp -p %s %s", quoteShellArg(filePath),
                        quoteShellArg(standByIp + ":" + filePath));
                if (ShellUtil.executeShellCommand(command)) {
                    LOG.info("copy backup file to {} succeed.", standByIp);
                } else {
                    LOG.warn("Copy backup file to {} fail {} times, then do Network check.", standByIp, netRetryCount);
                    // The loop sleeps 6 s only when the standby is unreachable; if the network
                    // check passes, scp is retried at once. Thirty unreachable rounds of 6 s make
                    // the three minutes in the exception message.
                    if (!NetworkChecker.isNetworkOK(standByIp)) {
                        LOG.warn("NetWork is failure, then wait for network ok, sleep {} ms.", sleepTimes);
                        try {
                            Thread.sleep(sleepTimes);
                            netRetryCount++;
                        } catch (InterruptedException e) {
                            LOG.warn("Waiting for network interrupted", e);
                            // Pushes the counter past the limit so the loop stops and throws
                            // instead of retrying.
                            Thread.currentThread().interrupt();
                            netRetryCount = netRetryMaxCount + 1;
                        }
                    } else {
                        netRetryCount++;
                        LOG.info("NetWork is OK, retry copy backup file to {} , {} times.", standByIp, netRetryCount);
                    }
                    if (netRetryCount <= netRetryMaxCount) {
                        continue;
                    }
                    isBackSuccess = false;
                }
                if (!isBackSuccess) {
                    throw new NetWorkAbnormalException(String.format(Locale.getDefault()
                            , " %s network is abnormal for more than 3 minutes", standByIp));
                }
                break;
            }
        }
        LOG.info("backup file to {} node success", standByIp);
        return isBackSuccess;
    }

    /**
     * Wraps the value in single quotes and replaces each embedded quote with a close, an escaped
     * quote and a reopen. For example, a'b becomes 'a'\''b', which the shell passes to scp as one
     * argument.
     */
    private static String quoteShellArg(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

}
