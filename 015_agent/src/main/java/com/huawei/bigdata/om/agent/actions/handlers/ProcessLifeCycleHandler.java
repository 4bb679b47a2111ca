/*
 * Runs a lifecycle script for a process already registered in the node context. handle stops early
 * when the process is missing or the parameters are invalid. It then corrects links, the conf dir
 * and configs, applies cleanup-specific steps, reads the process environment, builds the command
 * and runs it. The script runs on a single-thread executor that is polled every three seconds, so
 * CHECK_SERVICE actions can be aborted while waiting. The exit code is mapped to the action
 * result, and exit code 127 on cleanup counts as success. The class is abstract, and its protected
 * steps can be overridden.
 */
package com.huawei.bigdata.om.agent.actions.handlers;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.actions.ActionHandler;
import com.huawei.bigdata.om.agent.actions.ActionUtils;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.pm.services.HealthMonitorService;
import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.agent.services.CommandService;
import com.huawei.bigdata.om.agent.util.InstallUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.model.EntityOperationType;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class ProcessLifeCycleHandler implements ActionHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ProcessLifeCycleHandler.class);
    /**
     * Exit status 127 is what POSIX shells return when a command cannot be found. For a cleanup
     * action it is treated as success.
     */
    private static final int NO_SUCH_COMMOND_CODE = 127;

    @Autowired(required = true)
    private NodeContext nodeContext;

    @Autowired(required = true)
    private ScriptExecutorFactory scriptExecutorFactory;

    @Autowired(required = true)
    private Configuration conf;

    @Autowired(required = true)
    HealthMonitorService healthMonitorService;

    @Autowired(required = true)
    private CommandService commandService;

    /**
     * shouldActionBeExecuted and updateProcessInfo both fill the same result object and return
     * false to stop. The step order matters: links and configs are corrected before the
     * environment is read from the conf dir.
     */
    @Override
    public ActionResult handle(Action action) {
        validateAction(action, action.getType());
        String processName = ActionUtils.getProcessName(action);
        // May be null when the process was never installed or was removed; shouldActionBeExecuted
        // deals with that case.
        com.huawei.bigdata.om.controller.api.common.process.Process process = nodeContext.getInstalledProcesses().get(processName);

        ActionResult result = new ActionResult();

        /* Checking whether to execute the actions based on the status of the process */
        if (!shouldActionBeExecuted(action, process, result)) {
            return result;
        }

        /* If the process exists in the node then update the process related information */
        if (!updateProcessInfo(action, process, result)) {
            return result;
        }

        //if this is a cleanup action, delete success file.
        if (ActionType.PROCESS_CLEANUP.equals(action.getType())) {
            String operationType = ActionUtils.getOpertionType(action);
            // A cleanup during cluster repair reports success without deleting the marker or
            // running the script. Link correction and config update have already run by this
            // point.
            if (EntityOperationType.REPAIR_CLUSTER.toString().equals(operationType)) {
                LOG.warn("The given process {} was already cleanuped.", processName);
                return new ActionResult().setActionID(action.getId()).setSuccess(true);
            }

            // The post-install marker is removed before the cleanup script runs, even if the
            // script later fails.
            deleteSuccessFile(process);
        }

        Map<String, String> envMap = getEnvInfo(process);

        // A null map means reading the environment failed with IOException. The returned message
        // names only the conf dir's last path segment, while the log has the full path.
        if (null == envMap) {
            String message = "Failed to read environment variables from configuration dir " + (process.getConfDir());
            LOG.error(message);
            return ActionUtils.getFailedActionResult(action.getId(), "Failed to read environment variables from configuration dir " + new File(process.getConfDir()).getName());
        }

        String[] command = buildCommand(action, process, envMap);
        return runCommand(action, processName, command, envMap);
    }

    /**
     * Resolves placeholders in the script path using the environment, the process and the node
     * context. The arguments are then appended, e.g. script "s.sh" with args ["a","b"] gives
     * [resolved path, "a", "b"]. With no args the command holds only the script.
     */
    private String[] buildCommand(Action action, com.huawei.bigdata.om.controller.api.common.process.Process process, Map<String, String> envMap) {
        envMap = ActionUtils.putSysEnv(action, envMap);

        String script = action.getScript();
        List<String> scriptArgs = action.getScriptArgs();
        String scriptFileAbsoluteLocation = ConfigurationUtil.replacePlaceHolders(script, scriptArgs, envMap, process, nodeContext);

        String[] command = new String[]{scriptFileAbsoluteLocation};
        if (!CollectionUtils.isEmpty(scriptArgs)) {
            command = ArrayUtils.addAll(command, scriptArgs.toArray(new String[0]));
        }
        return command;
    }

    /**
     * The timeout comes from "om.nodeagent.script.execution.timeout", which defaults to 900000.
     * Any nonzero action timeout replaces it and is passed to the script executor as is.
     */
    protected ActionResult runCommand(Action action, String processName, String command[], Map<String, String> envMap) {
        int timeout = conf.getInt("om.nodeagent.script.execution.timeout", 900000);

        if (action.getTimeout() != 0) {
            timeout = action.getTimeout();
            LOG.debug("Script timeout={}", timeout);
        }
        // run script
        ScriptExecutionResult result;
        ExecutorService executor = null;
        Future<ScriptExecutionResult> future;
        try {
            // A new single-thread executor is created for each call and shut down in the finally
            // block.
            executor = Executors.newSingleThreadExecutor();
            future = executor.submit(new ShellScriptExecute(command, timeout, envMap, action.isShouldLogArgs()));
            // The loop sleeps before its first check, so even an instant script takes about three
            // seconds to return. An interrupt is logged and the loop keeps waiting.
            do {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                    LOG.warn("ERROR:", ie);
                }

                // Only CHECK_SERVICE actions can be aborted, and an abort returns a failure at
                // once. The shutdown in finally does not cancel the submitted task, so the script
                // is left to finish.
                if (action.getType() == ActionType.CHECK_SERVICE && commandService.isNeedAbortAction(action.getId())) {
                    LOG.warn("Abort Action {}.", action.getId());
                    return ActionUtils.getFailedActionResult(action.getId(), "Aborted based on user request.");
                }
            } while (!future.isDone());
            // An exception thrown by the script executor arrives here wrapped in
            // ExecutionException. The catch below turns it into a failed result.
            result = future.get();
        } catch (Exception e) {
            LOG.error("Error:", e);
            return ActionUtils.getFailedActionResult(action.getId(), "Internal Error exist." + e.getMessage());
        } finally {
            if (executor != null) {
                try {
                    executor.shutdown();
                } catch (SecurityException e) {
                    LOG.warn("Shut down thread pool failed.", e);
                }
            }
        }

        return handleScriptResult(action, processName, result);
    }


    /**
     * Maps the exit code to the result. A cleanup action that exits with 127 succeeds with a
     * replacement result whose exit code is 0. Any other nonzero code fails with the original
     * result, and 0 succeeds.
     */
    private ActionResult handleScriptResult(Action action, String processName, ScriptExecutionResult result) {
        if (ActionType.PROCESS_CLEANUP.equals(action.getType()) && NO_SUCH_COMMOND_CODE == result.getExitCode()) {
            LOG.warn("The Action: {} for process {} as success, although result is {}.", action.getType(), processName, result);
            return ActionUtils.getActionResult(action.getId(), true, new ScriptExecutionResult().setExitCode(0));
        }

        if (0 != result.getExitCode()) {
            LOG.error("The Action: {} for process {} has failed. result:{}.", action.getType(), processName, result);
            return ActionUtils.getActionResult(action.getId(), false, result);
        }

        return ActionUtils.getActionResult(action.getId(), true, result);
    }

    /**
     * Wraps the command so the command handler executes it on the executor thread, letting the
     * caller poll for abort while it runs.
     */
    private final class ShellScriptExecute implements Callable<ScriptExecutionResult> {
        private final String[] command;
        private int executionTimeout;
        private Map<String, String> envMap;
        private boolean shouldLog;

        public ShellScriptExecute(String[] command, int executionTimeout, Map<String, String> envMap, boolean shouldLog) {
            this.command = command;
            this.executionTimeout = executionTimeout;
            this.envMap = envMap;
            this.shouldLog = shouldLog;
        }

        @Override
        public ScriptExecutionResult call() throws Exception {
            return scriptExecutorFactory.getCommandHandler().execute(command, executionTimeout, envMap, shouldLog);
        }
    }


    /** Deletes the post-install success marker file in the process install home.
     */
    public void deleteSuccessFile(com.huawei.bigdata.om.controller.api.common.process.Process process) {

        // Builds the path as the install home, a separator and "postinstallsuccess_<name>", e.g.
        // "/opt/x" and "dn" give "/opt/x/postinstallsuccess_dn". A missing file is skipped, and a
        // failed delete is only logged.
        File postinstallSuccess = new File(new StringBuilder(process.getInstallationHome()).append(File.separatorChar).append("postinstallsuccess").append("_").append(process.getName()).toString());
        if (postinstallSuccess.exists()) {
            if (postinstallSuccess.delete()) {
                LOG.info("Delete file : {}", StringHelper.replaceBlank(postinstallSuccess.getName()));
            } else {
                LOG.error("The {} file cannot be deleted", StringHelper.replaceBlank(postinstallSuccess.getName()));
            }
        }
    }

    /**
     * update process info confDir
     *
     * @param action
     * @param process
     */
    private void updateInstanceProcessInfo(Action action, com.huawei.bigdata.om.controller.api.common.process.Process process) {

        // Does nothing when the action has no process info or the pack name is empty.
        ProcessInfo processInfo = ActionUtils.getProcessInfo(action);
        if (processInfo == null || StringUtils.isEmpty(processInfo.getPackName())) {
            return;
        }
        try {
            String instanceActualConfDir = DeployViewUtil.getActualConfHome(processInfo.getPackName(), process.getName());
            // Canonical paths are compared so that a link or relative form of the same directory
            // does not trigger an update. An IOException is only logged, and the action goes on.
            if (!StringUtils.equals(new File(process.getConfDir()).getCanonicalPath(), new File(instanceActualConfDir).getCanonicalPath())) {
                InstallUtil.updateProcessInfo(process, instanceActualConfDir);
            }
        } catch (IOException e) {
            // to avoid the error in configuration compatibility, warn it.
            LOG.warn("", e);
        }
    }

    /**
     * correct the process links for pre-start, start and stop actions
     *
     * @param action
     * @param process
     * @throws IOException
     */
    protected void correctProcessLink(Action action, com.huawei.bigdata.om.controller.api.common.process.Process process) throws IOException {
        // Only pre-start, start and stop actions correct links; other types leave the process
        // untouched.
        if (ActionType.PRE_START.equals(action.getType()) || ActionType.PROCESS_START.equals(action.getType()) || ActionType.PROCESS_STOP.equals(action.getType())) {
            ProcessInfo processInfo = ActionUtils.getProcessInfo(action);
            String packName = processInfo.getPackName();
            InstallUtil.correctProcessLink(process, packName);
        }
    }

    /**
     * The pre-start action requires a pack name.
     *
     * @param action action the action instance
     */
    private void validateActionParams(Action action) {
        // Only pre-start needs a pack name. The IllegalArgumentException thrown here is caught by
        // shouldActionBeExecuted and becomes a failed result.
        if (ActionType.PRE_START.equals(action.getType())) {
            ProcessInfo processInfo = ActionUtils.getProcessInfo(action);
            String packName = processInfo.getPackName();
            if (StringUtils.isEmpty(packName)) {
                LOG.error("Pack name is empty, Current oprations is {}", action.getType());
                throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Received empty pack while execute %s action.", action.getType()));
            }
            LOG.info("The type of action is {}, pack is {}.", action.getType(), packName);
        }
    }

    /**
     * The ProcessInfo argument is checked only for PRE_START. Failures throw out of handle instead
     * of producing a failed result.
     */
    private void validateAction(Action action, ActionType type) {
        ActionUtils.validateAction(action);
        if (ActionType.PRE_START.equals(type)) {
            Preconditions.checkArgument(action.getActionArgs().containsKey("ProcessInfo"),
                    "The action does not have a process info object.");
        }
    }

    /**
     * Cleanup, pre-start and start replace updated configs in the conf dir, and only pre-start and
     * start also apply the common profile. Stop and the remaining action types get neither step.
     */
    protected void updateConfig(com.huawei.bigdata.om.controller.api.common.process.Process process, ActionType actionType) throws IOException {
        String confDir = process.getConfDir();
        //UpdateProcessConfig for processCleanup,preStart,start
        if (ActionType.PROCESS_CLEANUP.equals(actionType) || ActionType.PRE_START.equals(actionType) || ActionType.PROCESS_START.equals(actionType)) {
            ConfigurationUtil.replaceUpdatedConfigToConfDir(confDir);
        }
        //update process profiles for preStart,start
        if (ActionType.PROCESS_START.equals(actionType) || ActionType.PRE_START.equals(actionType)) {
            ConfigurationUtil.effectLatestCommonProfile(confDir);
        }
    }

    /**
     * Returns null only when reading fails with IOException. A null map from the read becomes an
     * empty map, so callers can tell a read failure from an empty environment.
     */
    protected Map<String, String> getEnvInfo(com.huawei.bigdata.om.controller.api.common.process.Process process) {
        Map<String, String> envMap = null;

        try {
            envMap = ConfigurationUtil.getEnvForProcess(process.getConfDir());
        } catch (IOException e) {
            LOG.error("", e);
            return null;
        }
        if (null == envMap) {
            envMap = new HashMap<String, String>();
        }
        return envMap;
    }


    /**
     * Returns "" when the action has no argument map or no "CommandOptionType" entry.
     */
    protected String getCommandOptionTypeFromAction(Action action) {
        String commandType = "";
        Map<String, Value> actionArgs = action.getActionArgs();
        if (actionArgs != null && null != actionArgs.get("CommandOptionType")) {
            commandType = actionArgs.get("CommandOptionType").getStr();
            LOG.info("Execute command type: {}", commandType);
        }
        return commandType;
    }


    /**
     * Returns "" when the action has no argument map or no "logic_cluster_name" entry.
     */
    protected String getLogicClusterNameFromAction(Action action) {
        String logicClusterName = "";
        Map<String, Value> actionArgs = action.getActionArgs();
        if (actionArgs != null && null != actionArgs.get("logic_cluster_name")) {
            logicClusterName = actionArgs.get("logic_cluster_name").getStr();
            LOG.info("Execute command type: {}", logicClusterName);
        }
        return logicClusterName;
    }

    /**
     * Returns false after filling the given result. A missing process gives success for cleanup,
     * because there is nothing to clean, and a "not yet installed" failure for other actions.
     * Invalid parameters give a failure with the exception message.
     */
    protected boolean shouldActionBeExecuted(Action action, com.huawei.bigdata.om.controller.api.common.process.Process process, ActionResult result) {
        // Check if the process is there in the list of processes supported by the node.
        if (null == process) {
            if (ActionType.PROCESS_CLEANUP.equals(action.getType())) { // We skip the cleanup if the process doesn't exist
                LOG.warn("The given process is not installed or has been uninstalled.");
                result.setActionID(action.getId()).setSuccess(true);
            } else {
                LOG.error("The Action: " + action.getType() + " has failed, as the process is not installed.");
                ActionResult failResult = ActionUtils.getFailedActionResult(action.getId(), "Process not yet installed.");
                result.setActionID(action.getId()).setSuccess(false).setCommandResult(failResult.getCommandResult());
            }
            return false;
        }

        try {
            validateActionParams(action);
        } catch (IllegalArgumentException e) {
            ActionResult failResult = ActionUtils.getFailedActionResult(action.getId(), e.getMessage());
            result.setActionID(action.getId()).setSuccess(false).setCommandResult(failResult.getCommandResult());
            return false;
        }
        return true;
    }

    /**
     * Stops at the first failure, returning false with a failed result for a link-correction or
     * config-replacement IOException. The conf-dir step in between only logs its errors.
     * updateConfig reads whatever conf dir that step leaves on the process.
     */
    protected boolean updateProcessInfo(Action action, com.huawei.bigdata.om.controller.api.common.process.Process process, ActionResult result) {
        try {
            correctProcessLink(action, process);
        } catch (IOException e) {
            String message = String.format(Locale.ENGLISH, "Correct the role instance(%s)'s resources links failed.", process.getName());
            LOG.error(message, e);

            ActionResult failResult = ActionUtils.getFailedActionResult(action.getId(), message);
            result.setActionID(action.getId()).setSuccess(false).setCommandResult(failResult.getCommandResult());
            return false;
        }

        updateInstanceProcessInfo(action, process);

        try {
            updateConfig(process, action.getType());
        } catch (IOException e) {
            LOG.error("Failed to replace the Updated configs to the confDir:{} , error:{}", process.getConfDir(), e);
            ActionResult failResult = ActionUtils.getFailedActionResult(action.getId(), "Failed to replace the Updated configs to the confDir " + new File(process.getConfDir()).getName());
            result.setActionID(action.getId()).setSuccess(false).setCommandResult(failResult.getCommandResult());
            return false;
        }

        return true;
    }
}
