/*
 * Runs checkNodeAgentTask once over SSH as omm on the given nodes. It reports success unless some
 * node lands in the fail list or the task throws. The no-argument execute always returns false, so
 * the two-argument form does the work.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.distribution.tasks.SimpleTask;
import com.huawei.bigdata.executor.service.clustersetup.Node;
import com.huawei.bigdata.executor.service.step.utils.NodeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class CheckNodeAgentStartStep extends AbstractStep {


    private static final Logger LOG = LoggerFactory.getLogger(CheckNodeAgentStartStep.class);

    /**
     * Looked up when the step is constructed, so the Spring context has to be ready first.
     */
    ApplicationContext cxt = SpringContextHolder.getApplicationContext();

    public CheckNodeAgentStartStep(String name){
        this.getStep().setName(name);
    }
    @Override
    public boolean execute() {
        return false;
    }


    /**
     * execute the check node agent task
     * @param nodelist node list
     * @param ompasswd password of the omm user
     * @return true if the check succeeds,false if fail
     */
    public boolean execute(List<Node> nodelist,String ompasswd){
        this.setStartStep();
        SimpleTask checkNodeAgentTask = (SimpleTask) cxt.getBean("checkNodeAgentTask");
        checkNodeAgentTask.setUsernameAndPassword("omm",ompasswd);

        List<com.huawei.bigdata.distribution.model.Node> executeNodes = NodeUtil.convertNode(nodelist);

        List<com.huawei.bigdata.distribution.model.Node> successNodes = new ArrayList<>();
        List<com.huawei.bigdata.distribution.model.Node> failNodes = new ArrayList<>();
        try {
            LOG.debug("ready to ssh start check Node Agent Task... ");
            // Unlike the GaussDB check, there is no polling; a single run decides the result.
            checkNodeAgentTask.execute(executeNodes,successNodes,failNodes);
            // Success is not compared with the node count: an empty fail list is enough, even if
            // fewer nodes were reported as successful.
            if(!failNodes.isEmpty()){
                String msg = String.format(Locale.getDefault(),"Step executed start check Node Agent failed in nodes:%s",NodeUtil.getNodeIpListAsStr(failNodes));
                LOG.error(msg);
                updateStep(Step.Status.FAILURE,msg);
                return false;
            }
        }catch (Exception e){
            LOG.error("ERROR", e);
            updateStep(Step.Status.FAILURE, e.getMessage());
            return false;
        }
        updateStep(Step.Status.SUCCESS," start check Node Agent complete ");
        return true;
    }
}
