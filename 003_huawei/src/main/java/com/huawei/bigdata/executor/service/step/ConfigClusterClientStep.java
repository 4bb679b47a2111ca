/*
 * Refreshes cluster client configuration for both OMS modes through FiMngClient, guarded by the
 * install flag. execute(master2Ip) skips when the flag is already 10 or more. Otherwise a failed
 * refresh records an install error description and fails the step, and a successful one writes
 * flag 10 through the master2 address.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.constant.FiConstant;
import com.huawei.bigdata.executor.report.FiMngClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * config cluster client.
 */
public class ConfigClusterClientStep extends AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigClusterClientStep.class);

    /**
     * constructor.
     *
     * @param name step name
     */
    public ConfigClusterClientStep(String name) {
        getStep().setName(name);
    }

    /**
     * Always returns false; the work is done in execute(String).
     */
    @Override
    public boolean execute() {
        return false;
    }

    public boolean execute(String master2Ip) {
        setStartStep();
        FiMngClient fiMngClient = FiMngClient.getInstance();
        if (fiMngClient.readInstallFlag() >= 10) {
            LOG.info("config client has been done,Skip current step.");
            updateStep(Step.Status.SUCCESS, "refresh client config success");
            return true;
        }
        boolean success = fiMngClient.refreshClientConfig(FiConstant.OMSMode.BOTH);
        if (!success) {
            fiMngClient.setInstallErrDes("refreshClientConfig failed\uff01");
            updateStep(Step.Status.FAILURE, "refresh client config failed");
        } else {
            writeInstallFlag(fiMngClient, master2Ip, 10);
        }
        return success;
    }
}
