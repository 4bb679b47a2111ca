/*
 * Runs one check script under the node agent home with a single argument that lists each role on
 * this node with its install directory, and logs whether the script exited with zero. check builds
 * that argument through getAdditionInfo, which reads installed processes from the NodeContext,
 * always appends the agent entry, and appends the OMS entry only when the controller home exists
 * as a directory. Both home paths are read from EnvUtil when the runner is built and end with a
 * file separator.
 */
package com.huawei.bigdata.om.agent.alarm;

import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutionHandler;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 当检测任务启动时，每次都会执行当前任务，本类是周期检测任务的执行类，每个需要周期检测的实现该任务.
 * 检测任务运行的当前参数包括角色及其安装路径
 */
public class CheckScriptRunner {
    private static final Logger LOG = LoggerFactory.getLogger(CheckScriptRunner.class);
    /**
     * Agent角色名称引用
     */
    public static final String AGENT_ROLE_NAME = "Agent";
    /**
     * OMS角色名称引用
     */
    public static final String CONTROLLER_ROLE_NAME = "OMS";
    /**
     * 脚本参数分隔符（角色名和安装路径）
     * 
     * @see #getAdditionInfo()
     */
    public static final String ROLE_HOME_SEP = "@";
    /**
     * 脚本参数分隔符（两组角色名安装路径）
     * 
     * @see #getAdditionInfo()
     */
    public static final String ROLES_SEP = ":";
    /**
     * nodeagent安装路径 
     */
    String nodeAgentHome = EnvUtil.getNodeAgentHome()+File.separator;
    /**
     * OMS安装路径 
     */
    String controllerHome = EnvUtil.getControllerHome()+File.separator;

    /**
     * 参数,node agent相关信息
     */
    private NodeContext nodeContext;
    /**
     * 参数,参数脚本执行工具栈
     */
    private ScriptExecutionHandler scriptRunTool;
    /**
     * 参数,执行的可执行脚本（含有可执行的绝对路径）
     */
    private String command;
    /**
     * 参数,超时时间
     */
    private int timeout;

    public CheckScriptRunner(NodeContext nodeContext, ScriptExecutionHandler scriptRunTool, String command,
            int timeout) {
        this.nodeContext = nodeContext;
        this.scriptRunTool = scriptRunTool;
        // The command is taken relative to the agent home; nodeAgentHome already ends with a
        // separator, so a relative "bin/check.sh" is appended directly after it.
        this.command = this.nodeAgentHome+command;
        this.timeout = timeout;
    }
    /**
     * 周期执行脚本，主要是待检测的脚本执行类
     */
    public void check() {
        LOG.debug("begin to run check command {}", command);
        String additionInfo = getAdditionInfo();
        // The script receives exactly one argument, the whole role list; a non-zero exit is logged
        // with the error message but not thrown, so a failing check does not stop the caller.
        ScriptExecutionResult execute = scriptRunTool.execute(new String[] {command ,additionInfo }, timeout, null, false);
        if (execute.getExitCode() != 0) {
            LOG.warn("script {} {} result exit code {} {}", command, additionInfo, execute.getExitCode(), execute.getErrMsg());
        } else {
            LOG.debug("script {} check result success", command);
        }
    }
    /**
     * 待执行脚本中的可执行参数，格式为多个角色<p>
     * 以及对应的安装路径，形式如：Agent@/xx/agent/path:OMS@/xx/oms/path[:其他角色@其他角色对应的路径]....</p>
     * 
     * @return 角色名称和安装路径组合的数组
     */
    protected String getAdditionInfo() {

        List<String> roles = new LinkedList<String>();
        for (Map.Entry<String, com.huawei.bigdata.om.controller.api.common.process.Process> e : this.nodeContext
                .getInstalledProcesses().entrySet()) {
            String role = e.getKey();
            String installHome = e.getValue().getInstallationHome();
            // Each entry is role@home, e.g. an installed role HDFS at /opt/hdfs gives
            // "HDFS@/opt/hdfs"; installed roles come first in the map's iteration order, then
            // Agent, then OMS, all joined with ":".
            roles.add(StringUtils.join(new String[] { role, installHome }, ROLE_HOME_SEP));
        }
        roles.add(StringUtils.join(new String[] { AGENT_ROLE_NAME, nodeAgentHome }, ROLE_HOME_SEP));
        if (isOMSNode()) {
            roles.add(StringUtils.join(new String[] { CONTROLLER_ROLE_NAME, controllerHome }, ROLE_HOME_SEP));
        }
        return StringUtils.join(roles, ROLES_SEP);
    }

    private boolean isOMSNode() {

        if (controllerHome == null) {
            return false;
        }

        File file = new File(controllerHome);
        // The OMS entry depends only on this directory existing on local disk, not on any
        // installed process entry.
        return file.exists() && file.isDirectory();
    }
}
