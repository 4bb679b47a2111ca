/*
 * Stops the cluster as one asynchronous task with a single step, the cluster stop step, run with
 * the template's user password. The step is added to the progress before it runs; on failure the
 * task returns CLUSTER_STOP_FAILED, with the step's detail text when it is not blank, and on
 * success it sets the state to COMPLETE.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.exception.ProcessorLimitException;
import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.clustersetup.ClusterTemplateV2;
import com.huawei.bigdata.executor.service.step.ClusterStopStep;
import com.huawei.bigdata.executor.service.step.OmsStopStep;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OmsClusterStopTask extends IAsyncTask {

    private static final Logger LOG = LoggerFactory.getLogger(OmsClusterStopTask.class);
    private ClusterTemplateV2 clusterTemplate = null;
    private OmsStopStep omsStop = null;
    private ClusterStopStep clusterStop = null;


    public OmsClusterStopTask(ClusterTemplateV2 clusterTemplate) {
        this.clusterTemplate = clusterTemplate;
        this.omsStop = new OmsStopStep("oms stop step");
        this.clusterStop = new ClusterStopStep("cluster stop step");
    }

    @Override
    public RESTResponse<ProgressResponse> asyncExecute() {
        RESTResponse<ProgressResponse> response = new RESTResponse<ProgressResponse>();
        // Registered first so the progress response includes this step whether it passes or fails.
        addStep(this.clusterStop.getStep());
        if(!this.clusterStop.execute(clusterTemplate.getUserPassword())){
            // Progress is attached before updateError so the failed step and its detail are
            // returned with the error.
            response.setResObj(getProgressResponse());
            String errorMsg = this.clusterStop.getStep().getDetail();
            if (!StringUtils.isBlank(errorMsg)) {
                return updateError(response, ErrorCodeWizard.OmsClusterStop.CLUSTER_STOP_FAILED, errorMsg);
            } else {
                return updateError(response, ErrorCodeWizard.OmsClusterStop.CLUSTER_STOP_FAILED);
            }
        }
        //完成
        LOG.debug("OmsCluster Stop Complete ");
        // Only reached when the stop step returned true.
        response.setState(Response.State.COMPLETE);
        response.setResObj(getProgressResponse());
        return response;
    }

    @Override
    public TaskOptionType getTaskOptionType() {
        return TaskOptionType.EXTENSION;
    }

    @Override
    public ClusterActionType getClusterActionType() {
        return ClusterActionType.OMS_CLUSTER_STOP;
    }

    @Override
    public boolean isAllowReturnCurrentTask(IAsyncTask currentTask) throws ProcessorLimitException {
        // True only when the running task is also an OmsClusterStopTask.
        return currentTask instanceof OmsClusterStopTask;
    }

}
