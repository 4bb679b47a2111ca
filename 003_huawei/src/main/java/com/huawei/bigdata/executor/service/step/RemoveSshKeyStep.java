/*
 * Removes SSH keys from every manager node that FiMngClient reports, by running the
 * removeSshKeyTask bean as omm, and records the result on the step. The Spring context is fetched
 * once in the constructor, so it must exist before the step is built.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.distribution.model.Node;
import com.huawei.bigdata.distribution.tasks.SimpleTask;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.step.utils.NodeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class RemoveSshKeyStep extends AbstractStep {

    private static final Logger LOG = LoggerFactory.getLogger(RemoveSshKeyStep.class.getName());

    private ApplicationContext cxt;

    public RemoveSshKeyStep(String name) {
        this.cxt = SpringContextHolder.getApplicationContext();
        this.getStep().setName(name);
    }

    public boolean execute(String ommpwd) throws ExecutionException {
        setStartStep();
        SimpleTask task = (SimpleTask) cxt.getBean("removeSshKeyTask");
        task.setUsernameAndPassword("omm", ommpwd);

        List<Node> notCompletedNodes = NodeUtil.convertNode(FiMngClient.getInstance().getManagerNodes());

        List<Node> newlySuccessNodes = new ArrayList();
        List<Node> newlyFailNodes = new ArrayList();
        try {
            LOG.info("ready to remove ssh keys.");
            // The task's return value is not read. Success depends only on whether newlyFailNodes
            // is empty.
            task.execute(notCompletedNodes, newlySuccessNodes, newlyFailNodes);

            if (newlyFailNodes.isEmpty()) {
                updateStep(Step.Status.SUCCESS, "remove ssh key complete");
                return true;
            }

            String msg = String.format(Locale.getDefault(), "Step executed remove ssh key failed in nodes:%s",
                NodeUtil.getNodeIpList(newlyFailNodes));
            LOG.error(msg);
            updateStep(Step.Status.FAILURE, msg);
            return false;
        } catch (ExecutionException e) {
            LOG.error("ERROR:", e);
            updateStep(Step.Status.FAILURE, e.getMessage());
            throw e;
        } catch (Exception e) {
            LOG.error("ERROR:", e);
            updateStep(Step.Status.FAILURE, e.getMessage());
            return false;
        }
    }

    /**
     * Always returns false; callers use execute(String) with the omm password.
     */
    @Override
    public boolean execute() {
        return false;
    }
}
