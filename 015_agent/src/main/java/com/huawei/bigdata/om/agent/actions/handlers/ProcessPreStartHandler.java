/*
 * Prepares and runs a process's pre-start script. When a patches directory exists under the
 * big-data home, it puts patch pre-start scripts in front. handle validates the action and lets
 * the inherited checks decide whether to run and refresh the process info. It then loads the env
 * from the conf directory and builds and runs the command. Patch scripts come from directories
 * whose names start with "MRS" directly under patches, limited to versions at or above the one
 * Current_Patch points to, and ordered newest first.
 */
package com.huawei.bigdata.om.agent.actions.handlers;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.actions.ActionUtils;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ProcessPreStartHandler extends ProcessLifeCycleHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ProcessPreStartHandler.class);

    @Autowired (required = true)
    private NodeContext nodeContext;

    @Override
    public ActionResult handle(Action action) {
        validateAction(action);

        String processName = ActionUtils.getProcessName(action);
        Process process = nodeContext.getInstalledProcesses().get(processName);

        ActionResult result = new ActionResult();
        // shouldActionBeExecuted and updateProcessInfo fill result themselves when they return
        // false, so it is returned as is.
        if (!shouldActionBeExecuted(action, process, result)) {
            return result;
        }

        if (!updateProcessInfo(action, process, result)) {
            return result;
        }

        Map<String, String> envMap = getEnvInfo(process);
        // A null map means the env could not be read; the message returned to the caller carries
        // only the directory name, not the full path.
        if (null == envMap) {
            String message = "Failed to read environment variables from configuration dir " + process.getConfDir();
            LOG.error(message);
            return ActionUtils.getFailedActionResult(action.getId(),
                    "Failed to read environment variables from configuration dir "
                            + new File(process.getConfDir()).getName());
        }

        String[] command = buildCommand(action, process, envMap);
        return runCommand(action, processName, command, envMap);
    }

    private String[] buildCommand(Action action, Process process, Map<String, String> envMap) {
        // The returned map is the one used for placeholder resolution below.
        envMap = ActionUtils.putSysEnv(action, envMap);
        String script = action.getScript();

        // 当服务是补丁热启场景下，增加补丁pre动作脚本prestart_apply_patch.sh启动
        try {
            if (isUpdateSceneStart()) {
                String componentName = action.getActionArgs().get("ProcessInfo")
                        .getProcessInfo().getComponentName();
                String applyCmd = createPatchApplyScript(componentName);
                // Each patch command ends in ";" so the patch scripts run in sequence before the
                // original script, e.g. "sh
                // /b/patches/MRS_2/components/c/prestart_apply_patch.sh;" followed by the script.
                script = applyCmd + script;
            }
        } catch (IOException ioe) {
            // A failure while listing patches is only logged, and the script runs without patch
            // commands.
            LOG.error("append patch_applied_patch.sh command failed");
        }

        List<String> scriptArgs = action.getScriptArgs();
        String scriptFileAbsoluteLocation = ConfigurationUtil.replacePlaceHolders(script, scriptArgs, envMap, process,
                nodeContext);

        String[] command = new String[] { scriptFileAbsoluteLocation };
        if (!CollectionUtils.isEmpty(scriptArgs)) {
            command = ArrayUtils.addAll(command, scriptArgs.toArray(new String[0]));
        }
        return command;
    }

    private void validateAction(Action action) {
        ActionUtils.validateAction(action);

        Preconditions.checkArgument(action.getActionArgs().containsKey("ProcessInfo"),
                "The action does not have a process info object.");
    }

    /**
     * Only checks that the patches directory exists, not that any patch is inside it.
     */
    private boolean isUpdateSceneStart() {
        String currentPatchPath = EnvUtil.getBigdataHome() + File.separator + "patches";
        File file = new File(currentPatchPath);
        if (file.exists() && file.isDirectory()) {
            return true;
        }
        return false;
    }

    private String createPatchApplyScript(String serviceName) throws IOException {
        String parentPathStr =  EnvUtil.getBigdataHome() + File.separator + "patches";
        String currentPatchPath = parentPathStr + File.separator + "Current_Patch";
        Path parentPath = new File(parentPathStr).toPath();
        String patchName = "";
        // Current_Patch is resolved through links by toRealPath, so patchName is the name of the
        // directory it points to; if it is absent, patchName stays empty and every MRS directory
        // is used.
        if (FileUtil.isExists(currentPatchPath)) {
            Path realPatchPath = Paths.get(currentPatchPath).normalize().toRealPath();
            patchName = realPatchPath.getFileName().toString();
        }

        List<Path> appliedPatchPaths = getAppliedPatch(parentPath, patchName);
        StringBuffer cmdBuffer = new StringBuffer();
        for (Path path : appliedPatchPaths) {
            String scriptPath = new StringBuffer().append(path.toString()).append(File.separator)
                    .append("components").append(File.separator).append(serviceName)
                    .append(File.separator).append("prestart_apply_patch.sh").toString();
            // Patches without a script for this component are skipped, so the result may be empty
            // and the original script then runs alone.
            if (FileUtil.isExists(scriptPath)) {
                cmdBuffer.append("sh ").append(scriptPath).append(";");
            }
        }
        return cmdBuffer.toString();
    }

    private List<Path> getAppliedPatch(Path parentPath, String patchName) throws IOException {
        // Depth 1 yields parentPath itself plus its direct children; try-with-resources closes the
        // directory stream.
        try (Stream<Path> paths = Files.walk(parentPath, 1)) {
            List<Path> appliedPatchPath;
            if (StringUtils.isEmpty(patchName)) {
                appliedPatchPath = paths.filter(candidate -> Files.isDirectory(candidate))
                        .filter(path -> path.getFileName().toString().startsWith("MRS"))
                        .sorted((p1, p2) -> comparePatchName(p2.getFileName().toString(),
                                p1.getFileName().toString())).collect(Collectors.toList());
            } else {
                appliedPatchPath = paths.filter(candidate -> Files.isDirectory(candidate))
                        .filter(path -> path.getFileName().toString().startsWith("MRS"))
                        .filter(path -> -1 < comparePatchName(path.getFileName().toString(), patchName))
                        .sorted((p1, p2) -> comparePatchName(p2.getFileName().toString(),
                                p1.getFileName().toString())).collect(Collectors.toList());
            }
            return appliedPatchPath;
        }
    }

    /**
     * Drops every character except digits and dots, then compares the parts as integers from left
     * to right. "MRS_1.9.2" against "MRS_1.10" becomes "1.9.2" against "1.10", and 9 < 10 gives
     * -1. When the shared parts match, the name with more parts is greater, so "1.9" is less than
     * "1.9.2".
     */
    private int comparePatchName(String name1, String name2) {
        String[] version1 = name1.replaceAll("[^0-9.]", "").split("\\.");
        String[] version2 = name2.replaceAll("[^0-9.]", "").split("\\.");
        int length = Math.min(version1.length, version2.length);
        for (int i = 0; i < length; i++) {
            int num1 = Integer.parseInt(version1[i]);
            int num2 = Integer.parseInt(version2[i]);
            int result = Integer.compare(num1, num2);
            if (result != 0) {
                return result;
            }
        }
        return Integer.compare(version1.length, version2.length);
    }
}
