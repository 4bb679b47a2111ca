/*
 * Collects logs from a set of nodes by configuring the collectLogFilesTask bean with values from a
 * LogCollectTemplate and the omm password, then running it over the template's node list. The step
 * succeeds only when the task returns true and no node is reported as failed. Any other outcome
 * marks the step failed and returns false, except NetWorkAbnormalException, which is rethrown.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.distribution.model.Node;
import com.huawei.bigdata.distribution.tasks.SimpleTask4LogCollect;
import com.huawei.bigdata.executor.service.clustersetup.LogCollectTemplate;
import com.huawei.bigdata.executor.service.step.utils.NodeUtil;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class LogCollectStep extends AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(LogCollectStep.class.getName());
    private static final String NULL_FLAG = "NA";
    private static final int ONE_MINUTE = 60;
    /**
     * Built once at class load from the node agent home, as <home>/bin/log_collect.sh, and passed
     * to the task as LOG_COLLECT_SHELL_FILE_PATH.
     */
    private static final String LOG_COLLECT_FILE = EnvUtil.getNodeAgentHome() + File.separator + "bin/log_collect.sh";
    /**
     * spring container
     */
    private ApplicationContext cxt = SpringContextHolder.getApplicationContext();

    /**
     * The cxt field is taken from SpringContextHolder when the object is built, so the Spring
     * context must already exist before a step is constructed.
     */
    public LogCollectStep(String stepName) {
        getStep().setName(stepName);
    }

    public boolean execute(LogCollectTemplate lct,
                           String ommpwd) throws Exception {
        setStartStep();
        LOG.info("start to collect logs");
        // build log collect task
        SimpleTask4LogCollect collectLogTask =
                (SimpleTask4LogCollect) cxt.getBean("collectLogFilesTask");

        //set params map
        Map<String, String> params = new HashMap<>();
        // Every task parameter is a string; the date and duration are converted with toString, so
        // a null in the template throws here, before the try block.
        params.put("LOG_FILES", convertLogFiles(lct.getTargetlogs()));
        params.put("DATETIME", lct.getDateTime().toString());
        params.put("DURING_TIME", lct.getDuringtime().toString());
        params.put("LOG_COLLECT_SHELL_FILE_PATH", LOG_COLLECT_FILE);
        collectLogTask.setParams(params);
        collectLogTask.setLogPaths(lct.getLogpath());
        collectLogTask.setUsernameAndPassword("omm", ommpwd);

        // get the list of nodes which has not been executed log collection
        List<Node> notCompletedNodes = NodeUtil.convertNode(lct.getNodelist());
        List<Node> newlySuccessNodes = new ArrayList<>();
        List<Node> newlyFailNodes = new ArrayList<>();

        try {
            LOG.info("ready to collect logs.");
            // Success requires the task to return true and no node to be reported as failed.
            boolean taskResult = collectLogTask.execute(notCompletedNodes, newlySuccessNodes, newlyFailNodes);

            if (taskResult && newlyFailNodes.isEmpty()) {
                updateStep(Step.Status.SUCCESS, "collect logs complete");
                return true;
            } else {
                // If the task returned false without naming any failed node, this message shows an
                // empty node list.
                String msg = String.format(Locale.getDefault(),
                        "Step executed collect logs failed in nodes:%s",
                        NodeUtil.getNodeIpList(newlyFailNodes));
                LOG.error(msg);
                updateStep(Step.Status.FAILURE, msg);
                return false;
            }
        } catch (NetWorkAbnormalException e) {
            LOG.error("ERROR", e);
            updateStep(Step.Status.FAILURE, e.getMessage());
            throw e;
        } catch (Exception e) {
            LOG.error("ERROR", e);
            updateStep(Step.Status.FAILURE, e.getMessage());
            return false;
        }
    }

    /**
     * Always false; callers use the overload that takes a template and a password.
     */
    @Override
    public boolean execute() {
        return false;
    }

    /**
     * Appends a comma after each name, the last one included: ["a.log", "b.log"] gives
     * "a.log,b.log,". A null or empty list gives "NA", so the parameter is never empty.
     */
    private String convertLogFiles(List<String> logfiles) {
        if (CollectionUtils.isEmpty(logfiles)){
            return NULL_FLAG;
        } else {
            StringBuilder sb = new StringBuilder();
            for (String file : logfiles) {
                sb.append(file + ",");
            }
            return sb.toString();
        }
    }
}
