/*
 * Runs cluster log collection as an asynchronous task made of one step. asyncExecute registers the
 * step, decrypts the default password from ServiceBrokerConfig, and runs the step against the
 * template given to the constructor. Every outcome returns a response that carries the current
 * progress: COMPLETE on success, otherwise FAILED with an error code set through updateError.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.ProcessorLimitException;
import com.huawei.bigdata.distribution.util.CrypterUtil;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.clustersetup.LogCollectTemplate;
import com.huawei.bigdata.executor.service.step.LogCollectStep;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogCollectTask extends IAsyncTask {

    private static final Logger LOG = LoggerFactory.getLogger(LogCollectTask.class.getName());

    /**
     * The constructor always replaces this inline default.
     */
    private LogCollectTemplate lct = new LogCollectTemplate();
    /**
     * Each task instance has one step, and asyncExecute registers it before running it.
     */
    private LogCollectStep logCollectStep = new LogCollectStep("collect log");

    public LogCollectTask(LogCollectTemplate lct) {
        this.lct = lct;
    }

    @Override
    public RESTResponse<ProgressResponse> asyncExecute() {
        RESTResponse<ProgressResponse> response = new RESTResponse<>();
        // 集群日志收集
        LOG.info("Collect Log Step: Collect Log");
        addStep(logCollectStep.getStep());
        try {
            String ommpwd = CrypterUtil.decrypt(ServiceBrokerConfig.getInstance().getClusterOmmPwDefault());
            // A false result means the step failed without throwing; its detail text becomes the
            // error message, with UNKNOWN_ERROR.
            if (!logCollectStep.execute(lct, ommpwd)) {
                response.setState(Response.State.FAILED);
                response.setResObj(getProgressResponse());
                return updateError(response, ErrorCodeWizard.Common.UNKNOWN_ERROR,
                    logCollectStep.getStep().getDetail());
            }
            response.setState(Response.State.COMPLETE);
            response.setResObj(getProgressResponse());
            return response;
        } catch (NetWorkAbnormalException e) {
            // Network failures map to NETWORK_TIMEOUT. Any other exception, decryption errors
            // included, maps to UNKNOWN_ERROR with the exception's message.
            LOG.error("ERROR", e);
            response.setState(Response.State.FAILED);
            response.setResObj(getProgressResponse());
            return updateError(response, ErrorCodeWizard.Common.NETWORK_TIMEOUT, e.getMessage());
        } catch (Exception e) {
            LOG.error("ERROR", e);
            response.setState(Response.State.FAILED);
            response.setResObj(getProgressResponse());
            return updateError(response, ErrorCodeWizard.Common.UNKNOWN_ERROR, e.getMessage());
        }
    }

    @Override
    public TaskOptionType getTaskOptionType() {
        // Log collection has no option type, so callers get null.
        return null;
    }

    @Override
    public ClusterActionType getClusterActionType() {
        // Reports this task's cluster action type as log collection.
        return ClusterActionType.LOG_COLLECTION;
    }

    @Override
    public boolean isAllowReturnCurrentTask(IAsyncTask currentTask) throws ProcessorLimitException {
        // Always false, whatever task is passed in.
        return false;
    }

}
