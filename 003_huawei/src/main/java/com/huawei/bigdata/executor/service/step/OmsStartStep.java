/*
 * Starts OMS on the given nodes unless the local status script already reports it running, then
 * waits until it does. execute runs the omsStartTask bean as omm with the supplied password over
 * the converted node list and fails at once if any node failed. It then polls checkOmsState with a
 * shrinking delay for up to 10 minutes. checkOmsState overwrites the step status on every call,
 * and execute sets the final SUCCESS or FAILURE afterwards.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.distribution.tasks.SimpleTask;
import com.huawei.bigdata.executor.report.FiConstant;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.CmdExecutor;
import com.huawei.bigdata.executor.service.Destination;
import com.huawei.bigdata.executor.service.OmsMngTailerListener;
import com.huawei.bigdata.executor.service.clustersetup.Node;
import com.huawei.bigdata.executor.service.step.utils.NodeUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class OmsStartStep extends AbstractStep implements FiConstant {

    private static final Logger LOG = LoggerFactory.getLogger(OmsStartStep.class);

    /**
     * Read from the static holder when the step object is built, so the context has to be
     * available by then.
     */
    ApplicationContext cxt = SpringContextHolder.getApplicationContext();
    
    public OmsStartStep(String name) {
        this.getStep().setName(name);
    }

    @Override
    public boolean execute() {
        return false;
    }

    public boolean execute(List<Node> nodeList, String ommpwd) {
        setStartStep();
        
        try {
            LOG.debug("ready to ssh start oms... ");
            // When OMS is already running the start task is skipped, and the wait loop below ends
            // on its first check.
            if(!checkOmsState())
            {
                SimpleTask omStopTask = (SimpleTask) cxt.getBean("omsStartTask");
                omStopTask.setUsernameAndPassword("omm", ommpwd);
                
                List<com.huawei.bigdata.distribution.model.Node> executeNodes = NodeUtil.convertNode(nodeList);
                List<com.huawei.bigdata.distribution.model.Node> successNodes = new ArrayList<>();
                List<com.huawei.bigdata.distribution.model.Node> failNodes = new ArrayList<>();
                
                // The task fills successNodes and failNodes in place; only failNodes is read
                // afterwards.
                omStopTask.execute(executeNodes, successNodes, failNodes);
                
                // A single failed node fails the whole step, with no retry and no wait.
                if(!failNodes.isEmpty())
                {
                    String msg = String.format("Step executed start oms failed in nodes:%s",
                            NodeUtil.getNodeIpListAsStr(failNodes));
                    LOG.error(msg);
                    updateStep(Step.Status.FAILURE, msg);
                    return false;
                }
            }
            // The wait ends after 10 minutes (as the GaussDB check of the same start task). The
            // delay goes 3600, 3000, 2400, 1800, 1200, 600 ms and then stays at 600 ms.
            long intevalNum = 6L;
            long startTime = System.currentTimeMillis();
            // checkOmsState catches its own errors and returns false, so a failing status check
            // keeps this loop polling until the timeout.
            while(!checkOmsState()) {
                if (System.currentTimeMillis() - startTime > 1000 * 60 * 10) {
                    updateStep(Step.Status.FAILURE, "wait for oms start timeout");
                    return false;
                }
                try {
                    Thread.sleep(600*intevalNum);
                    LOG.debug("wait.....wait.....oms status ");
                    if(intevalNum>1)
                    {
                        intevalNum --;
                    }else{
                        intevalNum = 1L;
                    }
                } catch (InterruptedException e) {
                    // The interrupt flag is set again before the failure is recorded, so code
                    // further up can still see the interrupt.
                    Thread.currentThread().interrupt();
                    updateStep(Step.Status.FAILURE, " get cluster health status failure");
                    e.printStackTrace();
                    return false;
                }
            }
            
            
        } catch (Exception e) {
            // Exceptions from the bean lookup or the task are recorded as FAILURE with their
            // message.
            LOG.error("ERROR", e);
            updateStep(Step.Status.FAILURE, e.getMessage());
            return false;
        }
        // Reached both after a fresh start and when OMS was already running, replacing the SKIPPED
        // status that checkOmsState left.
        updateStep(Step.Status.SUCCESS, "oms start complete");
        return true;
    }
    
    /**
     * Runs the same local status script as the stop step, but records a running OMS as SKIPPED and
     * a stopped one as PENDING; an exception records FAILURE and returns false.
     */
    public boolean checkOmsState()
    {
        FiMngClient fiMngClient = new FiMngClient();
        CmdExecutor executor = fiMngClient.getCmdExecutor("local");
        OmsMngTailerListener listener = new OmsMngTailerListener();
        Destination dest = new Destination("", "", "", 0);
        String statusOmsShell = "${BIGDATA_HOME}/om-0.0.1/sbin/status-oms.sh";
        String cmd = String.format("bash %s ",statusOmsShell);
        LOG.debug(" shell :: "+cmd);
        try {
            executor.init(dest);
            executor.executeCommandWithResult(cmd, listener);
        } 
        catch (Exception e) {
            e.printStackTrace();
            updateStep(Step.Status.FAILURE, e.getMessage());
            return false;
        }
        if(listener.isCmdSucc())
        {
            LOG.info("check oms is running ");
            updateStep(Step.Status.SKIPPED, "check oms is running");
            return true;
        }else{
            LOG.error("check oms is stoppd ");
            updateStep(Step.Status.PENDING, "check oms is stoppd");
            return false;
        }
    }
    
}
