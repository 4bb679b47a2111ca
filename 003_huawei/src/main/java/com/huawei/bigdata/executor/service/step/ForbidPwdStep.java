/*
 * Disables password login on a set of nodes by running a Spring-provided task as the omm user,
 * repeating it for nodes that have not yet succeeded. In each round the task fills successNodes
 * and failNodes; succeeded nodes are dropped from the work list, and failures are logged and
 * cleared before a 5 s sleep and another round. A StepResultResponse reports success once every
 * original node has succeeded. After 10 minutes, or on an exception, it instead reports failure
 * with the remaining nodes.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.distribution.tasks.SimpleTask;
import com.huawei.bigdata.executor.service.clustersetup.Node;
import com.huawei.bigdata.executor.service.step.response.StepResultResponse;
import com.huawei.bigdata.executor.service.step.utils.NodeUtil;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

public class ForbidPwdStep extends AbstractStep {

    private static final Log LOG = LogFactory.getLog(ForbidPwdStep.class.getName());
    
    /**
     * Read from the static holder when the step object is built, so the Spring context must exist
     * before this step is created.
     */
    private ApplicationContext cxt = SpringContextHolder.getApplicationContext();

    /**
     * forbid password login, retrying failed nodes until all succeed or the timeout passes
     */
    public StepResultResponse execute(List<Node> nodeList) {
        LOG.info("start to forbid password login");
        SimpleTask forbidPwdTask = (SimpleTask) cxt.getBean("forbidPasswordLoginTask");
        forbidPwdTask.setUsernameAndPassword("omm", "");

        List<com.huawei.bigdata.distribution.model.Node> executeNodes = NodeUtil.convertNode(nodeList);

        List<com.huawei.bigdata.distribution.model.Node> successNodes = new ArrayList<>();
        List<com.huawei.bigdata.distribution.model.Node> failNodes = new ArrayList<>();

        long startTime = System.currentTimeMillis();

        // The original node count; successNodes is never cleared, so it grows across rounds until
        // it reaches this count.
        int exeNum =executeNodes.size();
        try{
            while (true) {
                LOG.info("ready to forbid the PasswordAuthentication");
                forbidPwdTask.execute(executeNodes, successNodes, failNodes);
                String msg =
                        String.format(
                                "executed forbidpwd nodeList %s, executeNodes %s, successNodes %s,failNodes %s",
                                nodeList.size(), executeNodes.size(), successNodes.size(), failNodes.size());
                LOG.debug(msg);
                if (exeNum == successNodes.size()) {

                    updateStep(Step.Status.SUCCESS,"executed forbidpwd complete");
                    return new StepResultResponse(true,failNodes);
                }

                if (!failNodes.isEmpty()) {
                    // Drops nodes that have succeeded so the next round retries only the rest;
                    // this runs only in rounds that had a failure.
                    executeNodes.removeAll(successNodes);
                    String failNodeMsg =
                            String.format(
                                    "Step executed forbidpwd failed in failNodes:%s",
                                    NodeUtil.getNodeIpListAsStr(failNodes));
                    LOG.error(failNodeMsg);
                    // Cleared so each round's failures are counted fresh, which also makes the
                    // timeout message below report zero failed nodes.
                    failNodes.clear();
                }

                long nowTime = System.currentTimeMillis();
                // Checked after each round, so a round that starts just before 600000 ms may run
                // past that limit.
                if (nowTime - startTime > 10 * 60 * 1000) {
                    String msgTimeOut =
                            String.format(
                                    "Step executed forbidpwd timeout executeNodes %s, successNodes %s,failNodes %s",
                                    executeNodes.size(), successNodes.size(), failNodes.size());
                    LOG.error(msgTimeOut);
                    updateStep(Step.Status.FAILURE, msgTimeOut);
                    // Every node still in executeNodes is reported as failed, including ones that
                    // never got a result.
                    failNodes.addAll(executeNodes);
                    return new StepResultResponse(false,failNodes);
                }
                Thread.sleep(5 * 1000);

            }
        }
        catch (Exception e) {
            LOG.error("ERROR ", e);
            updateStep(Step.Status.FAILURE, e.getMessage());
            // A network error only gets an extra log line; otherwise it is handled like any other
            // exception.
            if (e instanceof NetWorkAbnormalException) {
                LOG.error("NetWorkAbnormalException happened when get ssh response.");
            }
            failNodes.addAll(executeNodes);
            return new StepResultResponse(false,failNodes);
        }
    }

    @Override
    public boolean execute() {return false;}
    
}
