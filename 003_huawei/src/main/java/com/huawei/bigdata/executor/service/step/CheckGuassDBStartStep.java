/*
 * Polls a checkGaussDBStartTask over SSH as omm every 5 s until every given node reports success,
 * any node fails, or ten minutes pass. The no-argument execute always returns false, so the
 * two-argument form with the node list and omm password does the work.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.constant.FiConstant;
import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.distribution.tasks.SimpleTask;
import com.huawei.bigdata.executor.service.clustersetup.Node;
import com.huawei.bigdata.executor.service.step.utils.NodeUtil;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class CheckGuassDBStartStep extends AbstractStep implements FiConstant {
    private static final Logger LOG = LoggerFactory.getLogger(CheckGuassDBStartStep.class);

    /**
     * Taken from SpringContextHolder when the step is constructed, so the Spring context must
     * exist by then.
     */
    ApplicationContext cxt = SpringContextHolder.getApplicationContext();

    public CheckGuassDBStartStep(String name){
        this.getStep().setName(name);
    }
    @Override
    public boolean execute() {
        return false;
    }


    /**
     * execute the check guassDB start task
     * @param nodeList node list
     * @param ommpwd password of the omm user
     * @return true if  success,false if fail
     */
    public boolean execute(List<Node> nodeList,String ommpwd){
        this.setStartStep();
        long startTime = System.currentTimeMillis();
        SimpleTask checkDBStartTask = (SimpleTask) cxt.getBean("checkGaussDBStartTask");
        checkDBStartTask.setUsernameAndPassword("omm",ommpwd);

        // Converted once. The same three lists are reused in every poll, and successNodes and
        // failNodes are never cleared here, so results the task adds carry across rounds.
        List<com.huawei.bigdata.distribution.model.Node> executeNodes = NodeUtil.convertNode(nodeList);

        List<com.huawei.bigdata.distribution.model.Node> successNodes = new ArrayList<>();
        List<com.huawei.bigdata.distribution.model.Node> failNodes = new ArrayList<>();
        try {
            while (true){
                checkDBStartTask.execute(executeNodes,successNodes,failNodes);
                // One failed node in any round ends the whole check.
                if(!failNodes.isEmpty()){
                    String failNodeMsg = String.format(Locale.getDefault(),"Step executed  check guassDB start failed in nodes:%s",NodeUtil.getNodeIpListAsStr(failNodes));
                    LOG.error(failNodeMsg);
                    updateStep(Step.Status.FAILURE,failNodeMsg);
                    return false;
                }
                LOG.debug("check guassDB start nodeList {}, executeNodes {}, successNodes {},failNodes {}",nodeList.size(),executeNodes.size(),successNodes.size(),failNodes.size());
                // Success is judged by count: it holds once successNodes has as many entries as
                // the input list.
                if(nodeList.size() == successNodes.size()){
                    updateStep(Step.Status.SUCCESS,"check guassDB start complete");
                    return true;
                }else{
                    //execute for 10 minutes and then timeout
                    long nowTime = System.currentTimeMillis();
                    // 1000*60*10 is 600,000 ms, so any node still pending after ten minutes of
                    // polling fails the step.
                    if(nowTime - startTime > 1000*60*10){
                        String timeoutMsg = String.format(Locale.getDefault(),"Step executed check guassDB timeout in nodes:%s",NodeUtil.getNodeIpListAsStr(executeNodes));
                        LOG.error(timeoutMsg);
                        updateStep(Step.Status.FAILURE,timeoutMsg);
                        return false;
                    }
                    Thread.sleep(5000);
                }

            }
        }catch (NetWorkAbnormalException e){
            LOG.error("ERROR", e);
            updateStep(Step.Status.FAILURE, e.getMessage());
            throw e;
        }catch (Exception e){
            LOG.error("ERROR", e);
            updateStep(Step.Status.FAILURE, e.getMessage());
            return false;
        }
    }
}
