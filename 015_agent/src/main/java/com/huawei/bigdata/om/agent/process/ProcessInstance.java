/*
 * Represents one managed process on the node and runs its start and stop scripts. Each start or
 * stop call reloads the process's ProcessInfo and environment from its configuration directory
 * through ConfigurationUtil, settles a timeout in milliseconds, and substitutes placeholders in
 * the script path and arguments. It then hands the resulting command to the command handler from
 * the ScriptExecutorFactory. The factory and NodeContext are injected by setters after
 * construction, and start refuses to run without them. The start and stop methods are synchronized
 * on the instance, so their scripts do not run concurrently for the same process.
 */
package com.huawei.bigdata.om.agent.process;

import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.rolling.RollingType;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.common.process.ProcessOperationalState;
import com.huawei.bigdata.om.controller.api.common.process.ProcessStatus;
import com.huawei.bigdata.om.controller.api.common.process.ProcessType;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessInstance implements Process {
    private static final Logger LOG = LoggerFactory.getLogger(ProcessInstance.class);

    /**
     * Exit status 127 is what a shell returns when a command cannot be found, and the scripts also
     * return it for an unknown command option. Start turns it into failure (-1), while both stop
     * variants that take an argument turn it into success (0).
     */
    private static final int NO_SUCH_COMMOND_CODE = 127;
    /**
     * Exit status 143 (128 plus SIGTERM) is mapped to success with error message TIMEOUT, but only
     * by stop(Map). Start and stop(String) return it unchanged.
     */
    private static final int SCRIPT_TIMEOUT = 143;

    /**
     * The trailing space makes the flag and the scene a single argument, e.g. scene X becomes the
     * one array element "-s X".
     */
    private static final String STOP_HEALTH_CHECK_TYPE_ARGS = "-s ";

    private String name;
    private String installationHome;
    private String confDir;
    private ProcessHealthState healthState = ProcessHealthState.UNKNOWN;
    private ProcessOperationalState operationalState = ProcessOperationalState.UNKNOWN;
    private String installationPackage;
    private ProcessStatus processStatus = new ProcessStatus().setHealthState(healthState.toString());
    private ScriptExecutorFactory scriptExecutorFactory;
    private NodeContext nodeContext;
    /**
     * Empty rather than null by default, so a ${option} argument is still consumed and replaced by
     * an empty string when no option type was set. Only an explicit null leaves the placeholder in
     * place.
     */
    private String commandOptionType = "";
    private String packName;
    private String serviceName;
    private String componentName;

    // 逻辑集群名称
    private String logicClusterName = "";

    private ProcessType processType = ProcessType.SERVICE;


    /**
     * With this constructor confDir stays null until setConfDir is called, and every start or stop
     * looks up ProcessInfo and the environment by that directory.
     */
    public ProcessInstance(String name, String installationHome,
        String installationPackage) {
        super();
        this.name = name;
        this.installationHome = installationHome;
        this.installationPackage = installationPackage;
    }

    public ProcessInstance(String name, String installationHome,
        String installationPackage, String confDir) {
        this(name, installationHome, installationPackage);
        this.confDir = confDir;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ProcessOperationalState getOperationalState() {
        return operationalState;
    }

    @Override
    public String getInstallationHome() {
        return installationHome;
    }

    public void setInstallationHome(String installationHome) {
        this.installationHome = installationHome;
    }

    @Override
    public String getConfDir() {
        return confDir;
    }

    public void setConfDir(String confDir) {
        this.confDir = confDir;
    }

    @Override
    public void setOperationalState(ProcessOperationalState operationalState) {
        this.operationalState = operationalState;
    }

    @Override
    public String getInstallationPackage() {
        return installationPackage;
    }

    public void setInstallationPackage(String installationPackage) {
        this.installationPackage = installationPackage;
    }

    @Override
    public void setCommandOptionType(String commandOptionType) {
        this.commandOptionType = commandOptionType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ProcessInstance [name=").append(name)
            .append(", installationHome=").append(installationHome)
            .append(", confDir=").append(confDir).append(", healthState=")
            .append(healthState).append(", operationalState=")
            .append(operationalState).append("]");
        return sb.toString();
    }

    @Override
    public ProcessStatus getProcessStatus() {
        return this.processStatus;
    }

    public void setProcessStatus(ProcessStatus processStatus) {
        this.processStatus = processStatus;
    }

    public void setScriptExecutorFactory(ScriptExecutorFactory scriptExecutorFactory) {
        this.scriptExecutorFactory = scriptExecutorFactory;
    }

    public void setNodeContext(NodeContext nodeContext) {
        this.nodeContext = nodeContext;
    }

    @Override
    public synchronized ScriptExecutionResult start() {
        Map<String, String> extraEnvVars = new HashMap<>();
        extraEnvVars.put("OM_ROLLING_TYPE", RollingType.NORMAL.toString());
        return start(extraEnvVars);
    }

    @Override
    public synchronized ScriptExecutionResult start(Map<String, String> extraEnvVars) {
        // Both collaborators are needed for placeholder replacement and execution, so a missing
        // one yields exit code -1 with an internal-error output and message before any script
        // runs.
        if (ValidateUtil.isNull(scriptExecutorFactory, nodeContext)) {
            LOG.error("scritpExecutor is {} or nodeContext is {}", scriptExecutorFactory, nodeContext);
            return new ScriptExecutionResult().setExitCode(-1).
                setOutput("Internal Error.").setErrMsg("Internal Error.");
        }

        LOG.info("Start process:{}", this.toString());

        ProcessInfo processInfo = ConfigurationUtil.getProcessInfo(getConfDir());
        if (processInfo == null) {
            LOG.error("No processInfo is found for the process " + this.toString());
            return new ScriptExecutionResult().setExitCode(-1);
        }
        int timeout = processInfo.getStartScriptTimeout();
        // A security start caps the timeout at 1800000 ms (30 minutes), e.g. a configured 3600000
        // is cut to 1800000 while 600000 is kept.
        if (extraEnvVars.containsKey("OM_START_TYPE") && StringUtils
            .equals(extraEnvVars.get("OM_START_TYPE"), "SECURITY_START")) {
            if (timeout > 1800000) {
                LOG.info("Timeout is too long in SECURITY_START, modify to 30min.");
                timeout = 1800000;
            }
        }

        ScriptExecutionResult executeResult = operateProcess(processInfo.getStartScript(),
            processInfo.getStartScriptArgs(), timeout, extraEnvVars);

        // A script that lacks the requested command option reports 127, which start returns as
        // plain failure (-1) with the original output dropped.
        if (NO_SUCH_COMMOND_CODE == executeResult.getExitCode()) {
            LOG.warn("The action for process {} is treated as failure, because {}.", getName(), executeResult);
            //如果脚本中不存在对应的命令选项会返回失败
            return new ScriptExecutionResult().setExitCode(-1);
        }
        LOG.info("Start process:{},result:{}", this.getName(), executeResult);
        return executeResult;
    }

    @Override
    public synchronized ScriptExecutionResult stop() {
        Map<String, String> extraEnvVars = new HashMap<>();
        extraEnvVars.put("OM_ROLLING_TYPE", RollingType.NORMAL.toString());
        return stop(extraEnvVars);
    }

    @Override
    public synchronized ScriptExecutionResult stop(Map<String, String> extraEnvVars) {
        LOG.info("Stop process:{}", this.toString());
        ProcessInfo processInfo = ConfigurationUtil.getProcessInfo(getConfDir());
        if (processInfo == null) {
            LOG.error("No processInfo is found for the process " + this.toString());
            return new ScriptExecutionResult().setExitCode(-1);
        }
        // E.g. a configured stop timeout of 0 becomes 900000, and OM_DECOMMISSION_TIMEOUT "60"
        // adds 60000, giving 960000 ms.
        int timeout = getStopTimeout(extraEnvVars, getTimeout(processInfo.getStopScriptTimeout()));

        // The cap is checked after the decommission wait has been added, so a security stop is
        // never given a timeout above 1800000 ms in total.
        if (extraEnvVars.containsKey("OM_STOP_TYPE") && StringUtils
            .equals(extraEnvVars.get("OM_STOP_TYPE"), "SECURITY_STOP")) {
            if (timeout > 1800000) {
                LOG.info("Timeout is too long in SECURITY_STOP, modify to 30min.");
                timeout = 1800000;
            }
        }

        ScriptExecutionResult executeResult = operateProcess(processInfo.getStopScript(),
            processInfo.getStopScriptArgs(), timeout, extraEnvVars);

        // Exit status 143 is accepted as a completed stop. The result is exit 0 with error message
        // TIMEOUT and no output, so callers can tell it apart from a clean stop.
        if (SCRIPT_TIMEOUT == executeResult.getExitCode()) {
            LOG.warn("Timeout in Security for process {} is treated as success, although {}."
                , getName(), executeResult);
            return (new ScriptExecutionResult()).setExitCode(0).setErrMsg("TIMEOUT");
        }

        if (NO_SUCH_COMMOND_CODE == executeResult.getExitCode()) {
            LOG.warn("The action for process {} is treated as success, although {}.", getName(), executeResult);
            return new ScriptExecutionResult().setExitCode(0);
        }
        LOG.info("Stop process:{},result:{}", this.getName(), executeResult);
        return executeResult;
    }

    /**
     * Converts OM_DECOMMISSION_TIMEOUT from seconds to milliseconds and adds it to the script
     * timeout. 2147483 is Integer.MAX_VALUE / 1000, so smaller values can be multiplied by 1000
     * without overflow, and larger ones saturate at Integer.MAX_VALUE. A non-numeric or null value
     * counts as 0, leaving just the script timeout.
     */
    private int getStopTimeout(Map<String, String> extraEnvVars, int stopScriptTimeout) {
        int timeout;
        if(extraEnvVars.containsKey("OM_DECOMMISSION_TIMEOUT")) {
            try {
                timeout = Integer.valueOf(extraEnvVars.get("OM_DECOMMISSION_TIMEOUT"));
                if (2147483 > timeout) {
                    timeout = timeout * 1000;
                } else {
                    timeout = Integer.MAX_VALUE;
                }
            } catch (NumberFormatException e) {
                timeout = 0;
            }
            // E.g. a 3600 s wait gives 3600000 ms, plus 900000 gives 4500000. Once the wait is
            // Integer.MAX_VALUE, MAX_VALUE minus 900000 is not greater than it, so the result
            // stays MAX_VALUE.
            if (Integer.MAX_VALUE - stopScriptTimeout > timeout) {
                timeout = timeout + stopScriptTimeout;
            } else {
                //如果上一步的结果大于int最大值，那么timeout取值int最大值
                timeout = Integer.MAX_VALUE;
            }
            LOG.debug("Stop timeout:{}ms,Decommission timeout:{}s, stopScriptTimeout:{}ms.", timeout,
                    extraEnvVars.get("OM_DECOMMISSION_TIMEOUT"), stopScriptTimeout);
        } else {
            timeout = stopScriptTimeout;
        }
        return  timeout;
    }

    @Override
    public synchronized ScriptExecutionResult stop(String operateScene) {
        LOG.info("Stop process:{}", this.toString());
        ProcessInfo processInfo = ConfigurationUtil.getProcessInfo(getConfDir());
        if (processInfo == null) {
            LOG.error("No processInfo is found for the process " + this.toString());
            return new ScriptExecutionResult().setExitCode(-1);
        }

        String[] stopScriptArgs = new String[]{};
        if (CollectionUtils.isNotEmpty(processInfo.getStopScriptArgs())) {
            stopScriptArgs = processInfo.getStopScriptArgs().toArray(new String[]{});
        }
        String[] operateTypeArg = new String[] {
            STOP_HEALTH_CHECK_TYPE_ARGS + operateScene
        };
        stopScriptArgs = ArrayUtils.addAll(stopScriptArgs, operateTypeArg);
        Map<String, String> extraEnvVars = new HashMap<>();
        extraEnvVars.put("OM_ROLLING_TYPE", RollingType.NORMAL.toString());
        ScriptExecutionResult executeResult = operateProcess(processInfo.getStopScript(), stopScriptArgs,
            processInfo.getStopScriptTimeout(), extraEnvVars);

        if (NO_SUCH_COMMOND_CODE == executeResult.getExitCode()) {
            String message = "The action for process " + getName() + " is treated as success, although "
                + executeResult;
            LOG.warn(message);
            return new ScriptExecutionResult().setExitCode(0);
        }
        LOG.info("Stop process:{},result:{}", this.getName(), executeResult);
        return executeResult;
    }

    /**
     * The script path goes through placeholder replacement with the arguments, environment, this
     * instance and the node context, while the arguments are appended unchanged. The command is
     * therefore the resolved script followed by its arguments.
     */
    private String[] getCommand(String exeScript, String[] scriptArgs
        , Map<String, String> envForProcess) {
        String script = ConfigurationUtil.replacePlaceHolders(
            exeScript, scriptArgs, envForProcess, this, nodeContext);
        String[] command = new String[]{script};
        command = ArrayUtils.addAll(command, scriptArgs);
        return command;
    }

    private ScriptExecutionResult operateProcess(String script, List<String> scriptArgs, int scriptTimeout
        , Map<String, String> extraEnvVars) {
        // CollectionUtils.isNotEmpty is false for null as well as for empty lists, so a missing
        // argument list runs the script with no arguments.
        if (CollectionUtils.isNotEmpty(scriptArgs)) {
            return operateProcess(script, scriptArgs.toArray(new String[]{}), scriptTimeout, extraEnvVars);
        } else {
            return operateProcess(script, new String[]{}, scriptTimeout, extraEnvVars);
        }
    }

    private ScriptExecutionResult operateProcess(String script, String[] scriptArgs, int scriptTimeout
        , Map<String, String> extraEnvVars) {
        // Builds the environment fresh on each call from the configuration directory, then
        // substitutes placeholders and runs the command. An IOException while reading the
        // environment ends the call with exit code -1 before anything runs.
        Map<String, String> envForProcess = null;
        try {
            envForProcess = ConfigurationUtil.getEnvForProcess(getConfDir());
            // Merging after loading lets extra variables override configured ones on duplicate
            // keys, so the caller's OM_ROLLING_TYPE wins.
            envForProcess.putAll(extraEnvVars);
        } catch (IOException e) {
            LOG.error("", e);
            return new ScriptExecutionResult().setExitCode(-1).setOutput("Internal Error.");
        }

        // Each substitution removes the first matching placeholder and appends the value at the
        // end, so positions shift. For example, ["${option}", "a", "${logicClusterName}"] with
        // option x and cluster c becomes ["a", "${logicClusterName}", "x"] and then ["a", "x",
        // "c"].
        scriptArgs = appendCommandTypeToScriptArgs(scriptArgs, commandOptionType);
        scriptArgs = appendLogicClusterNameToScriptArgs(scriptArgs, logicClusterName);

        String[] command = getCommand(script, scriptArgs, envForProcess);
        // The timeout goes through getTimeout again, so a non-positive value from any caller falls
        // back to 900000 ms here.
        ScriptExecutionResult executeResult = scriptExecutorFactory
            .getCommandHandler().execute(command, getTimeout(scriptTimeout),
                envForProcess, true);
        return executeResult;
    }

    /**
     * @param scriptArgs 参数列表
     * @param logicClusterName 逻辑集群名称
     * @return 替换逻辑集群名称占位符后的参数列表
     */
    private String[] appendLogicClusterNameToScriptArgs(String[] scriptArgs, String logicClusterName) {
        if(scriptArgs == null || logicClusterName == null) {
            return scriptArgs;
        }
        // Because of the break only the first ${logicClusterName} is replaced, and later copies
        // stay literal; ${option} below follows the same rule.
        for(int counter = 0; counter < scriptArgs.length; counter++) {
            if(scriptArgs[counter].equals("${logicClusterName}")) {
                LOG.debug("Add the current command option type {} to script args.", logicClusterName);
                scriptArgs = ArrayUtils.remove(scriptArgs, counter);
                scriptArgs = ArrayUtils.add(scriptArgs, logicClusterName);
                break;
            }
        }
        return scriptArgs;
    }

    private String[] appendCommandTypeToScriptArgs(String[] scriptArgs, String commandType) {
        if (scriptArgs != null && commandType != null) {
            for (int counter = 0; counter < scriptArgs.length; counter++) {
                if (scriptArgs[counter].equals("${option}")) {
                    LOG.debug("Add the current command option type {} to script args.", commandType);
                    scriptArgs = ArrayUtils.remove(scriptArgs, counter);
                    scriptArgs = ArrayUtils.add(scriptArgs, commandType);
                    break;
                }
            }
            return scriptArgs;
        }
        return scriptArgs;
    }

    /**
     * Non-positive timeouts, such as an unset 0, fall back to 900000 ms (15 minutes).
     */
    private int getTimeout(int timeout) {
        return timeout > 0 ? timeout : 900000;
    }

    @Override
    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    @Override
    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public ProcessType getProcessType() {
        return processType;
    }

    public void setProcessType(ProcessType processType) {
        this.processType = processType;
    }

    @Override
    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    @Override
    public void setLogicClusterName(String logicClusterName) {
        this.logicClusterName = logicClusterName;
    }
}
