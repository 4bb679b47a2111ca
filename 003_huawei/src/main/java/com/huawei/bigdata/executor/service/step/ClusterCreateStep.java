/*
 * Creates a cluster by serialising a cluster template to JSON and submitting it, with a new
 * password, through FiMngClient's synchronous install call. The three-argument execute returns a
 * Response in every case. A network exception maps to the NETWORK_TIMEOUT error code, any other
 * exception to UNKNOWN_ERROR, and a returned state other than COMPLETE marks the step failed. Only
 * a COMPLETE response advances the install flag to 8 through the master2 address.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.clustersetup.ClusterTemplate;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: cluster create step.
 */
public class ClusterCreateStep extends AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterCreateStep.class);

    /**
     * constructor.
     *
     * @param name name
     */
    public ClusterCreateStep(String name) {
        getStep().setName(name);
    }

    /**
     * execute create cluster.
     *
     * @param master2Ip master2Ip
     * @param clusterTemplate cluster template
     * @param fiPasswordNew fiPasswordNew
     * @return Response
     */
    public Response execute(String master2Ip, ClusterTemplate clusterTemplate, String fiPasswordNew) {
        setStartStep();

        // Initial response preset to COMPLETE; it is replaced by the install result when the call
        // returns normally.
        Response response = new Response();
        response.setState(Response.State.COMPLETE);
        FiMngClient mngClient = FiMngClient.getInstance();

        try {
            String jsonContent = JsonUtils.toJsonString(clusterTemplate);
            response = mngClient.installClusterSync(jsonContent, fiPasswordNew);
        } catch (NetWorkAbnormalException e) {
            LOG.error(e.getMessage());
            // When installClusterSync throws, response is still the locally created object, so the
            // failed-node list comes from that fresh Response.
            this.updateStep(Step.Status.FAILURE, e.getMessage(), response.getFailedNodeList());
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_CREATE,
                    ErrorCodeWizard.Common.NETWORK_TIMEOUT);
            return response;
        } catch (Exception e) {
            LOG.error(e.getMessage());
            this.updateStep(Step.Status.FAILURE, e.getMessage(), response.getFailedNodeList());
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_CREATE, ErrorCodeWizard.Common.UNKNOWN_ERROR);
            return response;
        }

        // Covers a call that returned normally but reported a non-COMPLETE state; that response is
        // passed back unchanged, with its own failed nodes on the step.
        if (Response.State.COMPLETE != response.getState()) {
            LOG.error("Install MRS Cluster failed");
            this.updateStep(Step.Status.FAILURE, "Install MRS cluster failed", response.getFailedNodeList());
            return response;
        }
        writeInstallFlag(mngClient, master2Ip, 8);
        return response;
    }

    /**
     * The no-argument form does nothing and returns true; cluster creation happens only through
     * the overload.
     */
    @Override
    public boolean execute() {
        return true;
    }
}
