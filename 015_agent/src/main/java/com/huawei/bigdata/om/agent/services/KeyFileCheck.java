/*
 * Base for alarm checks that run a command supplied by a subclass through the Linux script
 * handler, using a timeout from configuration. A null command skips the run. The exit code is
 * logged through the period logger, and a non-zero code is also logged as an error with its
 * message; nothing else is done with the result. isOMSNode lets subclasses check whether the
 * controller directory holds the setup-complete marker.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.common.LogPeriodProvider;
import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutionHandler;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 描述：keyFile安全检测
 * <p>
 * 实现功能：keyFile安全检测
 */
public abstract class KeyFileCheck implements AlarmChecker {
    private static final Logger LOG = LoggerFactory.getLogger(KeyFileCheck.class);

    private static final String OMS_FLAG_FILE = "omsetup.completed";

    @Autowired(required = true)
    NodeContext nodeContext;

    @Resource(name = "linuxScriptExecutionHandler")
    protected ScriptExecutionHandler scriptExecutionHandler;

    @Autowired(required = true)
    protected Configuration conf;

    /**
     * Relative form of the marker path; isOMSNode builds its own path from the controller home
     * instead.
     */
    public static final String OMS_FLAG_PATH = "om/" + OMS_FLAG_FILE;

    private final LogPeriodProvider logPeriodProvider = new LogPeriodProvider(LOG);


    @Override
    public void check() {
        LOG.debug("Enter check permission key file.");
        String[] cmd = getExecCommand();
        // A subclass returns null to skip this round without running anything.
        if (cmd == null) {
            LOG.debug("class {} get error command null", this.getClass());
            return;
        }
        // The default is 900,000, which is 15 minutes in milliseconds.
        int timeout = conf.getInt("om.nodeagent.script.execution.timeout", 15 * 60 * 1000);
        ScriptExecutionResult execute = scriptExecutionHandler.execute(cmd, timeout, null,
                false);
        logPeriodProvider.printInfoEndLog("check result exit code {}",
                execute.getExitCode());
        // A failure is only logged here; this class raises no alarm.
        if (execute.getExitCode() != 0) {
            LOG.error("check result exit code {} {}",
                    execute.getExitCode(), execute.getErrMsg());
        }
    }

    protected abstract String[] getExecCommand();

    /**
     * 判断节点是否OMS节点，通过控制台目录下的omsetup.completed标记文件进行区分
     *
     * @return 是否OMS节点
     */
    protected boolean isOMSNode() {
        // The node counts as an OMS node only when this path is a regular file; a directory or a
        // missing path returns false.
        String filepath = EnvUtil.getControllerHome() + File.separator + OMS_FLAG_FILE;
        File omsflagFile = new File(filepath);
        return omsflagFile.isFile();
    }
}
