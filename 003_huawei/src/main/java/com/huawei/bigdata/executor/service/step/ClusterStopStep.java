/*
 * Stops the cluster through the management client, skipping the work when OMS or every installed
 * service is already down. execute(String) first runs the OMS status script locally, and returns
 * true without further work when OMS is not reported running. It then reads the service list, and
 * it sends the stop operation with the given password only when some installed service is STARTED.
 * An IN_PROGRESS reply is followed by polling the operation id, and the outcome is written to the
 * step and returned.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.executor.config.Constant;
import com.huawei.bigdata.executor.report.FiConstant;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.report.beans.Component;
import com.huawei.bigdata.executor.service.CmdExecutor;
import com.huawei.bigdata.executor.service.Destination;
import com.huawei.bigdata.executor.service.OmsMngTailerListener;
import com.huawei.bigdata.executor.service.beans.EntityState;
import com.huawei.bigdata.executor.service.beans.Response;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterStopStep extends AbstractStep implements Constant, FiConstant {

    private static final Logger LOG = LoggerFactory.getLogger(ClusterStopStep.class);

    public ClusterStopStep(String name) {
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

    public boolean execute(String userPassword) {

        setStartStep();
        // determine if OMS/cluster service is running
        if (!checkOmsState()) {
            return true;
        }

        // checkClusterServicesStatus returns true when nothing is running, so the negation sends
        // the stop only while some service is still up.
        if (!checkClusterServicesStatus()) {
            return getStopCluster("maintain/stop/%s.do",userPassword);
        } else {
            updateStep(Step.Status.SKIPPED, "cluster is stopped");
            return true;
        }
    }

    /**
     * Returns false as soon as one installed component reports STARTED; uninstalled components are
     * ignored, so an empty list, or one holding only stopped or uninstalled services, yields true.
     */
    public boolean checkClusterServicesStatus() {
        List<Component> components = FiMngSourceClient.getServices();
        LOG.debug("components {} ",components);
        for (Component component : components) {
            if (component.isInstalled() && EntityState.STARTED == component.getOperationalStatus()) {
                return false;
            }
        }
        return true;
    }

    private boolean getStopCluster(String operationUrl,String userPassword) {
        String response = "";
        try {
            response = FiMngClient.getInstance().clusterOperation(operationUrl,userPassword);
        } catch (InterruptedException e) {
            LOG.debug("Stop Cluster Response InterruptedException :{}",e.getMessage());
            e.printStackTrace();
        }
        // When the reply cannot be mapped, only a debug line is logged and false is returned; the
        // step status is not changed here.
        Response clusterResponse = JsonUtils.toJavaBeanQuietly(response, Response.class);
        if (clusterResponse == null) {
            LOG.debug("StopCluster Response :" + response);
            return false;
        }
        Response.State states = clusterResponse.getState();
        // IN_PROGRESS defers to the progress poll, COMPLETE succeeds with the raw reply in the
        // message, and FAILED or any other state fails with the reply's error description.
        if (Response.State.IN_PROGRESS == states) {
            if (waitClusterProgressResult(clusterResponse.getId())) {
                return true;
            } else {
                return false;
            }
        } else if (Response.State.COMPLETE == states) {
            updateStep(Step.Status.SUCCESS, " complete " + response);
            return true;
        } else if (Response.State.FAILED == states) {
            updateStep(Step.Status.FAILURE, clusterResponse.getErrorDescription());
            return false;
        } else {
            updateStep(Step.Status.FAILURE, clusterResponse.getErrorDescription());
            return false;
        }

    }

    /**
     * Same polling rule as the start step: TIMEOUT loops again, COMPLETE succeeds, anything else
     * fails. A null result keeps the last known state, a failed call fails the step, and the
     * initial state is FAILED.
     */
    private boolean waitClusterProgressResult(String commandId) {
        Response response = new Response();
        Response.State state = Response.State.FAILED;
        outerloop:
        do {
            try {
                // Uses the same progress template and the same 600 and 5 arguments as the start
                // step's poll.
                response = FiMngClient.getInstance().waitForCommandWithReturnResponse("common/progress/%s.do",commandId, 600, 5);
            } catch (Exception e) {
                LOG.debug("cluster stop wait for Command Exception {}", e.getMessage());
                e.printStackTrace();
                response = null;
                state = Response.State.FAILED;
            }

            if (response != null) {
                state = response.getState();
            }

            if (Response.State.COMPLETE == state) {
                LOG.debug("cluster stop complete.");
                updateStep(Step.Status.SUCCESS, "cluster stop complete");
                return true;
            } else if (Response.State.TIMEOUT == state) {
                LOG.debug("cluster stop timeout, waiting ...");
            } else {
                LOG.debug("cluster stop state: {} ", state);
                updateStep(Step.Status.FAILURE, "cluster stop failure");
                // Leaves the loop so the method returns false after FAILURE has been recorded.
                break outerloop;
            }
        }
        while (true);
        return false;
    }
    
    /**
     * Runs status-oms.sh under BIGDATA_HOME through the local command executor and reads the
     * result from the listener; true means the script reported success, which is taken to mean OMS
     * is running.
     */
    public boolean checkOmsState() {
        FiMngClient fiMngClient = new FiMngClient();
        CmdExecutor executor = fiMngClient.getCmdExecutor("local");
        OmsMngTailerListener listener = new OmsMngTailerListener();
        // The local executor is given a destination with empty text fields and port 0.
        Destination dest = new Destination("", "", "", 0);
        
        String stopOmsShell = "${BIGDATA_HOME}/om-0.0.1/sbin/status-oms.sh";
        String cmd = String.format("bash %s ",stopOmsShell);
        LOG.debug(" shell :: "+cmd);
        try {
            executor.init(dest);
            executor.executeCommandWithResult(cmd, listener);
        } 
        catch (Exception e) {
            e.printStackTrace();
            // Any exception from init or the command marks the step FAILURE and reports OMS as not
            // running.
            updateStep(Step.Status.FAILURE, e.getMessage());
            return false;
        }
        if(listener.isCmdSucc())
        {
            LOG.info("check oms is running ");
            // IN_PROGRESS keeps the step open so execute can set the final status; a stopped OMS
            // leaves it SKIPPED.
            updateStep(Step.Status.IN_PROGRESS, "check oms is running");
            return true;
        }else{
            LOG.error("check oms is stoppd ");
            updateStep(Step.Status.SKIPPED, "check oms is stoppd");
            return false;
        }
    }
}
