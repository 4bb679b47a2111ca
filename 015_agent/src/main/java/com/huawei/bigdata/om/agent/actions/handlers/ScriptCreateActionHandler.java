/*
 * Writes script files onto the node for an installed process. Each action argument's key is a file
 * path, which may contain placeholders resolved against the process and node context, and its
 * string value becomes the file's contents. handle validates the action, looks up the named
 * process among the installed ones, and only then calls createScriptFiles. Any exception from the
 * file work becomes a failed ActionResult instead of propagating.
 */
package com.huawei.bigdata.om.agent.actions.handlers;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.actions.ActionHandler;
import com.huawei.bigdata.om.agent.actions.ActionUtils;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;
import com.huawei.bigdata.om.controller.api.common.process.Process;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * ScriptCreate action handler.
 */
public class ScriptCreateActionHandler implements ActionHandler {

    private static final Logger LOG = LoggerFactory.getLogger(ScriptCreateActionHandler.class);

    @Autowired(required = true)
    private NodeContext nodeContext;

    @Override
    public ActionResult handle(Action action) {
        // This runs outside the try block, so an IllegalArgumentException from the args check
        // reaches the caller instead of becoming a failed result.
        validateAction(action);

        String processName = ActionUtils.getProcessName(action);
        Process process = nodeContext.getInstalledProcesses().get(processName);

        try {
            // For an unknown process name, no file is written and the failure result is returned
            // before createScriptFiles runs.
            if (null == process) {
                LOG.error("The Script Create action on process " + processName + " has failed as its not installed.");
                return ActionUtils.getFailedActionResult(action.getId(),
                        "While Create Script The Process is not installed.");
            }
            createScriptFiles(action, process);

        } catch (Exception e) {
            String message = "Failed to Script Create for : " + processName;
            LOG.error(message, e);
            return ActionUtils.getFailedActionResult(action.getId(), message);
        }
        LOG.info("Script Create creation successful for process: {}", processName);
        return new ActionResult().setActionID(action.getId()).setSuccess(true);
    }

    private void createScriptFiles(Action action, Process process) throws IOException {

        BufferedWriter writer = null;
        // Files are written one at a time. An IOException on one entry aborts the loop, so files
        // written earlier stay on disk and later entries are skipped.
        for (Map.Entry<String, Value> fileEntry : action.getActionArgs().entrySet()) {

            String content = fileEntry.getValue().getStr();
            // A null value still produces the file, but empty, which truncates an existing file to
            // zero length.
            if (content == null) {
                content = "";
            }
            String fileNameWithLocation = fileEntry.getKey();
            File file;
            LOG.debug("fileName Unparsed : {}", fileNameWithLocation);
            fileNameWithLocation = ConfigurationUtil
                    .replacePlaceHolders(fileNameWithLocation, new String[] {}, null, process, nodeContext);
            LOG.debug("fileName   Parsed : {}", fileNameWithLocation);
            file = new File(fileNameWithLocation);
            try {
                // A bare relative name such as "run.sh" has no parent, so no directory is created
                // and the file lands in the agent's working directory.
                if (null != file.getParentFile()) {
                    boolean isCreateSuccess = file.getParentFile().mkdirs();
                    if (!isCreateSuccess) {
                        LOG.error("Create file failed:" + file.getParentFile().getCanonicalPath());
                    }
                }
                // A creation failure is only logged. The FileOutputStream below creates the file
                // itself, or throws if it cannot.
                if (!file.exists()) {
                    boolean isCreateSuccess = file.createNewFile();
                    if (!isCreateSuccess) {
                        LOG.error("Create file failed:" + file.getCanonicalPath());
                    }
                }

                // Opening without append mode overwrites any previous contents, and UTF-8 is used
                // whatever the platform default.
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
                writer.write(content);
                writer.flush();

                //Give executable permission on scripts
                file.setExecutable(true);
                LOG.info("created file: {} with Content length {}", fileNameWithLocation, content.length());
            } finally {
                // The writer is closed on every iteration, so each file is released before the
                // next entry reuses the variable.
                if (writer != null) {
                    writer.close();
                }
            }
        }
    }

    private void validateAction(Action action) {
        ActionUtils.validateAction(action);
        ActionUtils.validateActionType(action, ActionType.SCRIPT_CREATE);
        Preconditions.checkArgument(action.getActionArgs() != null,
                "The Script Create action doesnot have a ActionArgs map.");
    }

}
