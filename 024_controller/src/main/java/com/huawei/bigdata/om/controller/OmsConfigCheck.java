/*
 * Checks whether the controller's configuration supports the current node count and drives the
 * OMS_CONFIG_NOT_SUPPORT alarm from the answer. check counts the nodes allocated across all
 * clusters, builds a command line running $CONTROLLER_HOME/sbin/oms_config_info.sh with "-c" and
 * that count, and runs it through ShellUtil with a 300000 time limit. Exit code 1 raises the alarm
 * and any other exit code clears it. getHostName is a separate static helper that check does not
 * call.
 */
package com.huawei.bigdata.om.controller;

import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.api.common.utils.Shell;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class OmsConfigCheck {
    private static final Logger LOG = LoggerFactory.getLogger(OmsConfigCheck.class);
    @Autowired
    IAlarmService alarmServiceImpl;
    @Autowired
    private Clusters clusters;
    /**
     * Time limit handed to getScriptResult for the script run.
     */
    private static final int SCRIPT_EXECUTION_DEFAULT_VALUE = 300000;
    /**
     * Only this exact exit code raises the alarm; every other code, including other nonzero codes,
     * clears it.
     */
    private static final int FAILED_CODE = 1;
    private static final String CONTROLLER_HOME = "CONTROLLER_HOME";
    private String checkOmsConfigScript = "sbin/oms_config_info.sh";
    private static final String CMD_SPELL_SIGN = " ";

    public void check() {
        LOG.info("check oms config, if it can support the node number.");
        int nodeNum = getNodeNum();
        String cmdCpw = genCheckOmsConfig(nodeNum);
        Shell handler = new Shell();
        // A fresh Shell handler is installed on the factory before the script runs through
        // ShellUtil.
        ScriptExecutorFactory.setHandler(handler);
        ScriptExecutionResult result = ShellUtil.getScriptResult(cmdCpw, SCRIPT_EXECUTION_DEFAULT_VALUE);
        // With no result the alarm is neither raised nor cleared and keeps its earlier state.
        if (result == null) {
            LOG.error("After check oms config result is null.");
            return;
        }
        LOG.info("check oms config, result is {}.", result);
        if (FAILED_CODE == result.getExitCode()) {
            // The resource key is built from "controller" and two "NA" parts plus "#-1#"; the
            // clear branch builds the same key, so both act on one alarm.
            String[] resources = { "controller", "NA", "NA" };
            Alarm alarm = new Alarm("OMS_CONFIG_NOT_SUPPORT",
                    ControllerUtil.constructResource(resources) + "#" + "-1" + "#",
                    new Date(), "");
            alarmServiceImpl.raiseAlarm(alarm, Integer.MAX_VALUE);
        } else {
            String[] resources = { "controller", "NA", "NA" };
            alarmServiceImpl.clearAlarm("OMS_CONFIG_NOT_SUPPORT",
                    ControllerUtil.constructResource(resources) + "#" + "-1" + "#");
        }
    }

    /**
     * Returns the local host's name from InetAddress, or null when the local host cannot be
     * resolved.
     */
    public static String getHostName() {
        String hostName = ""; // 本地主机名

        // hostName starts empty, so this lookup runs on every call.
        if (StringUtils.isEmpty(hostName)) {
            InetAddress netAddress = null;
            try {
                // 实例化一个InteAddress对象
                netAddress = InetAddress.getLocalHost();
            } catch (UnknownHostException e) {
                return null;
            }

            // 取得主机名
            hostName = netAddress.getHostName();
        }

        return hostName;
    }

    public String genCheckOmsConfig(int nodeNum) {
        LOG.debug("Node num is {}", nodeNum);
        // Read on every call; an unset or empty variable is logged and gives null instead of a
        // command.
        String controllerHome = System.getenv(CONTROLLER_HOME);
        if (org.apache.cxf.common.util.StringUtils.isEmpty(controllerHome)) {
            LOG.error("can not get the envionment variables :{}.", CONTROLLER_HOME);
            return null;
        }
        String checkOMSConfig = controllerHome + File.separator + checkOmsConfigScript;
        // Example: CONTROLLER_HOME "/opt/ctl" and 12 nodes give "/opt/ctl/sbin/oms_config_info.sh
        // -c 12" where the separator is "/".
        String cmds = checkOMSConfig + CMD_SPELL_SIGN + "-c" + CMD_SPELL_SIGN + Integer.toString(nodeNum);

        // Arrays.asList wraps the single string, so the log shows the command inside brackets.
        LOG.info("Exec cmds is {}.", Arrays.asList(cmds));
        return cmds;

    }

    public int getNodeNum() {
        List<ManagedNode> managedNodes = new ArrayList<>();
        // Sizes are summed per cluster without removing duplicates, so a node allocated to two
        // clusters counts twice.
        for(ClusterHandle clusterHandle : clusters.getClusters()){
            managedNodes.addAll(clusterHandle.getAllocatedNodes());
        }
        // An empty list returns 0, the same value size() would give.
        if(CollectionUtils.isEmpty(managedNodes)){
            return 0;
        }
        return managedNodes.size();
    }
}
