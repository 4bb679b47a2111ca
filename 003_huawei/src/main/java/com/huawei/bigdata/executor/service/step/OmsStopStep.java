/*
 * Stops OMS on the given nodes in one pass by running the omsStopTask Spring bean as omm with the
 * caller's password. There is no retry or status check: any failed node or exception marks the
 * step FAILURE and returns false, and otherwise the step gets SUCCESS and true.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.distribution.tasks.SimpleTask;
import com.huawei.bigdata.executor.service.clustersetup.Node;
import com.huawei.bigdata.executor.service.step.utils.NodeUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class OmsStopStep extends AbstractStep {

    /**
     * Read from the static holder when the step object is built, so the context must be ready
     * before this step is created.
     */
    ApplicationContext cxt = SpringContextHolder.getApplicationContext();

    private static final Logger LOG = LoggerFactory.getLogger(OmsStopStep.class);

    public OmsStopStep(String name) {
        this.getStep().setName(name);
    }

    @Override
    public boolean execute() {
        return false;
    }

    public boolean execute(List<Node> nodeList, String ommpwd) {
        setStartStep();

        SimpleTask omStopTask = (SimpleTask) cxt.getBean("omsStopTask");
        omStopTask.setUsernameAndPassword("omm", ommpwd);

        List<com.huawei.bigdata.distribution.model.Node> executeNodes = NodeUtil.convertNode(nodeList);
        List<com.huawei.bigdata.distribution.model.Node> successNodes = new ArrayList<>();
        List<com.huawei.bigdata.distribution.model.Node> failNodes = new ArrayList<>();

        try {
            LOG.debug("ready to ssh stop oms... ");
            // The task fills the two lists in place; successNodes is not read afterwards.
            omStopTask.execute(executeNodes, successNodes, failNodes);
            if(!failNodes.isEmpty())
            {
                String msg = String.format("Step executed stop oms failed in nodes:%s",
                        NodeUtil.getNodeIpListAsStr(failNodes));
                LOG.error(msg);
                updateStep(Step.Status.FAILURE, msg);
                return false;
            }
        } catch (Exception e) {
            // Any exception from the task is logged with its stack and recorded as FAILURE with
            // its message.
            LOG.error("ERROR", e);
            updateStep(Step.Status.FAILURE, e.getMessage());
            return false;
        }
        updateStep(Step.Status.SUCCESS, "oms stop complete");
        return true;
    }
}
