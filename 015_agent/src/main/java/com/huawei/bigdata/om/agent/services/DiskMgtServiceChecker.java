/*
 * Skips the check on container pod nodes, which are marked by k8s_pod_node.info in the agent home,
 * and when the CLUSTER_ID environment variable is negative. Otherwise it runs a ps and grep
 * pipeline for the diskmgtd process. An exit code of 1 raises alarm 12188 at level 3; any other
 * code clears it, using the same location built from the service and host names.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.agent.alarm.AlarmHandle;
import com.huawei.bigdata.om.agent.util.AlarmUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks whether the diskmgt disk monitoring service is running and raises or clears the alarm.
 */
public class DiskMgtServiceChecker implements AlarmChecker {
    private static final Logger LOG = LoggerFactory.getLogger(DiskMgtServiceChecker.class);
    /**
     * -w matches diskmgtd only as a whole word, and "grep -v grep" drops the grep processes
     * themselves. The pipeline exits with the last grep's code, which is 1 when no line remains.
     */
    private static final String CHECK_DISKMGT_SERVICE_STATUS_COMMAND = "ps -ef|grep -w diskmgtd|grep -v grep";
    /**
     * 15 * 60 * 1000 = 900000 ms, a 15-minute limit for the command.
     */
    private static final int SCRIPT_EXECUTION_DEFAULT_VALUE = 15 * 60 * 1000;
    private static final long ALARM_ID_DISKMGT_SERVICE_UNAVAILABLE = 12188L;

    /**
     * Service Name
     */
    private static final String DISKMGT_SERVICE_NAME = "diskmgt";

    /**
     * disk monitoring service unavailable alarm level
     */
    private static final int DISKMGT_SERVICE_UNAVAILABLE_ALARM_LEVEL = 3;

    @Override
    public void check() {
        // Whether POD Node
        String k8sPodNodeInfoFile = EnvUtil.getNodeAgentHome() + "/k8s_pod_node.info";
        if (FileUtil.isExists(k8sPodNodeInfoFile)) {
            LOG.debug("Container pod nodes do not need to check the disk monitoring service status.");
            return;
        }

        // Whether cluster installed
        String strClusterId = System.getenv("CLUSTER_ID");
        int clusterId = Integer.valueOf(strClusterId);
        if (clusterId < 0) {
            LOG.debug("cluster not installed, do not need to check the disk monitoring service status.");
            return;
        }

        LOG.debug("Start to check the diskmgt disk service status.");
        ScriptExecutionResult result = ShellUtil.getScriptResult(CHECK_DISKMGT_SERVICE_STATUS_COMMAND,
                SCRIPT_EXECUTION_DEFAULT_VALUE);
        LOG.debug("Checking the diskmgt disk service status result: {}", result.toString());
        String hostName = AlarmUtil.getHostName();
        // For host "node1" this gives "diskmgt;NA;node1;".
        String location = DISKMGT_SERVICE_NAME + ";" + "NA;" + hostName + ";";

        AlarmHandle alarmHandle = new AlarmHandle();
        if (result.getExitCode() == 1) {
            // The host name is passed again as the last argument, alongside the alarm level.
            alarmHandle.sendAlarm(ALARM_ID_DISKMGT_SERVICE_UNAVAILABLE, Integer.MAX_VALUE, "", location,
                    DISKMGT_SERVICE_UNAVAILABLE_ALARM_LEVEL, hostName);
            LOG.debug("Send an alarm indicating that the diskmgt disk monitoring service is unavailable.");
        } else {
            alarmHandle.clearAlarm(ALARM_ID_DISKMGT_SERVICE_UNAVAILABLE, location);
            LOG.debug("Clear the diskmgt disk monitoring service unavailable alarm.");
        }
        LOG.debug("Checking the diskmgt disk service status is complete.");
    }
}
