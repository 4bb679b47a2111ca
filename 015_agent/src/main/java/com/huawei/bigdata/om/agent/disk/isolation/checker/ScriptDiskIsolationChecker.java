/*
 * Runs a disk isolation check as a shell script and reports its exit code. check reads the command
 * text and timeout from checkInfo and the mount point and action from the request, then passes
 * them to execScript. execScript builds a two-element command through buildScriptCmd, runs it with
 * ShellUtil and copies the exit code into the result. The mount point is always appended as a
 * single-quoted argument. The isolation action is appended only for the
 * diskIsolationChecker.properties category.
 */
package com.huawei.bigdata.om.agent.disk.isolation.checker;

import com.huawei.bigdata.om.agent.disk.isolation.model.DiskIsolationCheckInfo;
import com.huawei.bigdata.om.agent.disk.isolation.model.DiskIsolationCheckerResult;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.data.diskisolation.DiskMaintenanceIsolationRequest;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 脚本检查器
 */
@Component
public class ScriptDiskIsolationChecker implements IDiskIsolationTaskChecker {

    private static final Logger LOG = LoggerFactory.getLogger(ScriptDiskIsolationChecker.class);

    @Override
    public DiskIsolationCheckerResult check(DiskMaintenanceIsolationRequest isolationRequest,
            DiskIsolationCheckInfo checkInfo) {
        LOG.info("Begin to execute script checker for role {} and category: {}", isolationRequest.getRoleName(),
                isolationRequest.getCategoryName());

        // For this checker the "URI" is the script command text that goes at the front of the
        // command line.
        String checkerInfo = checkInfo.getCheckUri();
        String roleName = isolationRequest.getRoleName();
        int timeout = checkInfo.getCheckTimeout();
        // The timeout is passed along, but execScript does not use it when running the script.
        DiskIsolationCheckerResult result = execScript(roleName, isolationRequest.getCategoryName(), checkerInfo,
                timeout, isolationRequest.getMountPoint(), isolationRequest.getIsolationAction());

        LOG.info("Begin to execute script checker for role {} and category: {}, result: {}",
                isolationRequest.getRoleName(), isolationRequest.getCategoryName(), JsonUtil.object2Json(result));
        return result;
    }

    private DiskIsolationCheckerResult execScript(String roleInstanceName, String categoryName, String checkInfo,
            int timeout, String mountPoint, String isolationAction) {
        LOG.info("enter execScript, checkInfo:{}, categoryName:{}, roleInstanceName:{}, mountPoint:{}",
                StringHelper.replaceBlank(checkInfo), StringHelper.replaceBlank(categoryName),
                StringHelper.replaceBlank(roleInstanceName), StringHelper.replaceBlank(mountPoint));
        DiskIsolationCheckerResult result = new DiskIsolationCheckerResult();

        // The launcher path comes first, and the whole check command follows as one argument.
        String[] cmds = buildScriptCmd(checkInfo, categoryName, mountPoint, isolationAction);
        ScriptExecutionResult checkFileResult = ShellUtil.executeShellScript(cmds);
        LOG.info("execScript roleInstanceName:{}, categoryName:{}, checkFileResult:{},",
                StringHelper.replaceBlank(roleInstanceName), StringHelper.replaceBlank(categoryName),
                StringHelper.replaceBlank(String.valueOf(checkFileResult.getExitCode())));
        // Success is set to false only on a nonzero code; on zero it keeps the value the new
        // result object starts with, and errMsg is never set here.
        if (0 != checkFileResult.getExitCode()) {
            result.setSuccess(false);
        }
        result.setExitCode(checkFileResult.getExitCode());
        return result;
    }

    /**
     * @param checkInfo checkInfo
     * @param categoryName categoryName
     * @param mountPoint mountPoint
     * @param isolationAction isolationAction, appended only for the disk isolation checker category
     * @return launcher script path followed by the check command
     */
    public String[] buildScriptCmd(String checkInfo, String categoryName, String mountPoint, String isolationAction) {
        // checkInfo is added unquoted, so it can hold a script path plus its own arguments, while
        // the mount point is quoted to stay one shell word.
        String checkInfoCmd = checkInfo + " " + quoteArgument(mountPoint);
        // The action is appended only when the category equals this exact string; other categories
        // get only the mount point.
        if ("diskIsolationChecker.properties".equals(categoryName)) {
            checkInfoCmd = checkInfoCmd + " " + quoteArgument(isolationAction);
        }

        String nodeAgentHome = EnvUtil.getNodeAgentHome();
        List<String> cmd = new ArrayList<>();
        // The array has exactly two entries. For example, checkInfo "/opt/check.sh", mount
        // "/srv/d1", category "diskIsolationChecker.properties" and action "X" give [home +
        // separator + launcher, "/opt/check.sh '/srv/d1' 'X'"].
        cmd.add(nodeAgentHome + File.separator + Constants.AGENT_LAUNCHER_SCRIPT);
        cmd.add(checkInfoCmd);
        return cmd.toArray(new String[0]);
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' so the shell
     * rebuilds it literally: ab'c becomes 'ab'\''c'. A null value becomes 'null' through
     * String.valueOf.
     */
    private static String quoteArgument(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
