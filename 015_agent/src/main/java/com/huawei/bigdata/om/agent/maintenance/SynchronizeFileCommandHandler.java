/*
 * Copies a path from the OMS host to a local path by running synchronizePath.sh with the OMS IP,
 * the source path and the destination path. The parameter must contain a
 * "SRCPATH=...,DSTPATH=...;" pair. The OMS IP comes from the injected Configuration. Each failure
 * step sets the response to failed and usually attaches a text result.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 从OMS同步文件到本节点
 *
 */
public class SynchronizeFileCommandHandler implements MaintenanceCommandHandler {
    private static final Logger LOG = LoggerFactory.getLogger(SynchronizeFileCommandHandler.class);

    /**
     * Longest parameter accepted; longer input is rejected before any matching.
     */
    private static final int MAX_LEN = 600;

    /**
     * find() takes the first match anywhere in the string. For "SRCPATH=/a,DSTPATH=/b;" group 1 is
     * "/a" and group 2 is "/b". Paths cannot contain whitespace, and the trailing ";" is required.
     */
    private static final Pattern PARAM_SPLIT_PATTERN = Pattern.compile(
            "\\s*SRCPATH=(\\S+),\\s*DSTPATH=(\\S+);");

    @Autowired(required = true)
    private Configuration conf;

    @Override
    public void execute(String param, MaintenanceActionResponse response) {
        // A null or over-long parameter returns after logging only, without setting a status or
        // result on the response.
        if (param == null || param.length() > MAX_LEN) {
            LOG.error("SRCPATH or DSTPATH is illagel.");
            return;
        }
        try {
            String srcPath = "";
            String dstPath = "";
            Matcher matcher = null;
            if (!(matcher = PARAM_SPLIT_PATTERN.matcher(param)).find()) {
                response.setDescription("Parameter error, should be SRCPATH=XX,DSTPATH=XX, real value is " + param);
                MaintenanceActionResponseSupport.setFailed(response);
                return;
            }
            srcPath = matcher.group(1);
            dstPath = matcher.group(2);

            // 脚本参数: omsIp; srcPath; dstPath
            String omsIp = conf.getString("om.nodeagent.controller.ip", "");
            // The default "" makes a missing key and an empty value take the same failure path.
            if (StringUtils.isEmpty(omsIp)) {
                LOG.error("Error : Get OMS IP failed.");
                MaintenanceActionResponseSupport.setFailed(response);
                response.setResult("Can't get OMS IP, node is currently unavilable.");
                return;
            }
            String nodeagentHome = System.getenv("NODE_AGENT_HOME");
            String execFilePath = nodeagentHome + File.separator + "bin" + File.separator + "synchronizePath.sh";

            // Arguments are passed as separate array elements to /bin/sh, in the order the script
            // takes them: OMS IP, source, destination.
            String[] command = new String[]{"/bin/sh", execFilePath, omsIp, srcPath,  dstPath};
            LOG.info("Execute copy command: srcPath = {}, dstPath = {}.", srcPath, dstPath);
            // 15 * 60 * 1000 = 900000, the same figure as the download handler's default timeout.
            // The last argument is false here, unlike the true used by the stack handlers.
            ScriptExecutionResult executeResult = ScriptExecutorFactory.getHandler().execute(command, 15 * 60 * 1000,
                    null, false);
            LOG.info("Execute command result.");
            if (executeResult.getExitCode() != 0) {
                LOG.error("Process synchronize files {} from IP {} has failed.", srcPath, omsIp);
                MaintenanceActionResponseSupport.setFailed(response);
                response.setResult("Synchronize files " + srcPath + " from IP " + omsIp + " failed.");
                return;
            }
            MaintenanceActionResponseSupport.setSuccess(response);
            response.setResult("Synchronize files success.");
        } catch (Exception e) {
            LOG.error("Error : SynchronizeFileCommandHandler.execute. ", e);
            MaintenanceActionResponseSupport.setFailed(response);
            response.setResult("Synchronize files failed.");
        }
        // Runs after success and after the exception path, but not after the early returns above.
        LOG.info("MaintenanceActionResponse : response = {}.", response);
    }
}
