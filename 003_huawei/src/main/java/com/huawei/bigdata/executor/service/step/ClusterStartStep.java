/*
 * Starts the cluster through the management client only when its health report shows it down.
 * execute(String) marks the step started, then getStartCluster polls the health status until it
 * gets text and decides from the state in that text whether a start is needed. If it is, the start
 * operation is sent with the given password, and an in-progress reply hands its id to
 * waitClusterProgressResult. Each outcome is written to the inherited step through updateStep and
 * also returned as a boolean.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.executor.report.FiConstant;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.service.beans.Response;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterStartStep extends AbstractStep implements FiConstant {
    
    private static final Logger LOG = LoggerFactory.getLogger(ClusterStartStep.class);
    public ClusterStartStep(String name)
    {
        this.getStep().setName(name);
    }

    /**
     * The no-argument form does nothing and reports false; callers run this step through
     * execute(String).
     */
    @Override
    public boolean execute() {
        return false;
    }
    
    /**
     * Calls setStartStep on the inherited step before any remote call, then returns the result of
     * getStartCluster unchanged.
     */
    public boolean execute(String userPassword) {
        setStartStep();
        return getStartCluster("maintain/start/%s.do",userPassword);
    }

    private boolean getStartCluster(String operationUrl,String userPassword) {
        
        // The loop below repeats until the health call returns non-blank text, for at most 10
        // minutes (as the GaussDB check before it); a timeout or an interrupt marks the step failed
        // and ends the loop.
        String reponse = null;
        // Each round sleeps 600 ms times this factor, so the sleeps run 3000, 2400, 1800, 1200 and
        // 600 ms and then stay at 600 ms.
        long intevalNum = 5L;
        long startTime = System.currentTimeMillis();
        // poll the health status with a shrinking delay until a response arrives
        do {
            reponse = FiMngClient.getInstance().getClusterHealthStatus();
            // The timeout is tested only after a blank reply; 1000*60*10 is 600000 ms.
            if (StringUtils.isBlank(reponse) && System.currentTimeMillis() - startTime > 1000 * 60 * 10) {
                updateStep(Step.Status.FAILURE, " get cluster health status timeout");
                return false;
            }
            try {
                // The sleep also runs after a non-blank reply, so at least one 3000 ms wait passes
                // before the state is read.
                Thread.sleep(600*intevalNum);
                if(intevalNum>1)
                {
                    intevalNum --;
                }else{
                    intevalNum = 1L;
                }
            } catch (InterruptedException e) {
                updateStep(Step.Status.FAILURE, " get cluster health status failure");
                e.printStackTrace();
                // Sets the interrupt flag again so code further up the stack can still see the
                // interrupt.
                Thread.currentThread().interrupt();
                return false;
            }
        } while (!StringUtils.isNotBlank(reponse));
        // Spaces are stripped first so both "state": "BAD" and "state":"BAD" match; this is a
        // substring test on the raw text, not a JSON parse.
        if (reponse.replace(" ", "").contains("\"state\":\"BAD\"")) {
            String resonse = null;
            try {
                resonse = FiMngClient.getInstance().clusterOperation(operationUrl,userPassword);
            } catch (InterruptedException e) {
                e.printStackTrace();
                updateStep(Step.Status.FAILURE, e.getMessage());
                return false;
            }
            LOG.debug(" StartCluster Response " + resonse);
            // A null result from toJavaBeanQuietly counts as a failed start, and the raw reply is
            // kept in the step message.
            Response clusterResponse = JsonUtils.toJavaBeanQuietly(resonse,Response.class);
            if (clusterResponse == null) {
                updateStep(Step.Status.FAILURE, "cluster start failure " + resonse);
                return false;
            }
            Response.State states = clusterResponse.getState();
            // IN_PROGRESS hands the operation id to the progress poll, which records the final
            // status itself; COMPLETE succeeds at once; FAILED and every other state fail with the
            // reply's error description.
            if (Response.State.IN_PROGRESS==states) {
                if(waitClusterProgressResult(clusterResponse.getId()))
                {
                    return true;
                }else{
                    return false;
                }
            }else if(Response.State.COMPLETE==states){
                updateStep(Step.Status.SUCCESS, " StartClusterOperation complete"+resonse);
                return true;
            }else if(Response.State.FAILED==states){
                updateStep(Step.Status.FAILURE, clusterResponse.getErrorDescription());
                return false;
            }else{
                updateStep(Step.Status.FAILURE, clusterResponse.getErrorDescription());
                return false;
            }
        }else
        {
            // A reply that shows neither BAD nor GOOD falls through to the generic failure below.
            if (reponse.replace(" ", "").contains("\"state\":\"GOOD\"")) {
                updateStep(Step.Status.SUCCESS, "cluster is running  ");
                return true;
            }
        }
        updateStep(Step.Status.FAILURE, "cluster start failure ");
        return false;
    }

    /**
     * Polls the progress endpoint for the operation id, passing 600 and 5 to the client's wait
     * method; the loop keeps calling for as long as the client keeps reporting TIMEOUT.
     */
    private boolean waitClusterProgressResult(String id) {
        Response rsp = new Response();
        // If the first call throws or returns null, this initial FAILED ends the loop. On later
        // rounds a null result keeps the previous state, so a prior TIMEOUT causes another wait. A
        // call that throws ends the loop with failure.
        Response.State state = Response.State.FAILED;
        outerloop:
        do {
            try {
               rsp = FiMngClient.getInstance().waitForCommandWithReturnResponse("common/progress/%s.do",id, 600, 5);
            } catch (Exception e) {
                LOG.debug("cluster start wait for Command Exception {}", e.getMessage());
                e.printStackTrace();
                rsp = null;
                state = Response.State.FAILED;
            }

            if (rsp != null) {
                state = rsp.getState();
            }
            
            // COMPLETE is the only state that returns true, and the step is set to SUCCESS before
            // returning.
            if (Response.State.COMPLETE == state) {
                LOG.debug("cluster start complete.");
                updateStep(Step.Status.SUCCESS,"cluster operation complete");
                return true;
            } else if (Response.State.TIMEOUT == state) {
                LOG.debug("cluster start timeout, waiting ...");
            } else {
                LOG.debug("cluster start state: {} ", state);
                updateStep(Step.Status.FAILURE,"cluster start failure");
                // Leaves the loop so the method returns false after FAILURE has been recorded.
                break outerloop;
            }
        } while (true);
        return false;
        
    }
    
}
