/*
 * Runs the SSH task "cancelForbidSwitchTask" on the master hosts, passing CONTROLLER_HOME as a
 * parameter, and fails the step if any host reports failure. Every error, including one raised
 * inside the try block, is rethrown as CANCEL_FORBID_SWITCH_FAILED.
 */
package com.huawei.bigdata.executor.service.step.patch;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.PatchException;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.distribution.model.Node;
import com.huawei.bigdata.executor.dao.IPatchOpDao;
import com.huawei.bigdata.executor.service.beans.patch.HostPatchState;
import com.huawei.bigdata.executor.service.beans.patch.PatchAction;
import com.huawei.bigdata.executor.service.step.utils.SshExecuteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PatchStep(stageName = "enable_oms_failover")
public class EnableOMSFailoverStep extends PatchAbstractStep{
    private static final Logger LOG = LoggerFactory.getLogger(EnableOMSFailoverStep.class);

    @Override
    public void execute(IPatchOpDao patchOpDao, PatchAction patchAction) throws PatchException {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("CONTROLLER_HOME", EnvUtil.getControllerHome());
            List<HostPatchState> masterHostList = getMasterHost(patchAction);
            List<Node> successNodes = new ArrayList<>();
            List<Node> failNodes = new ArrayList<>();
            // executeSimpleTask fills the two lists passed in; only the failed list is checked
            // afterwards.
            SshExecuteUtil.executeSimpleTask(masterHostList, "cancelForbidSwitchTask", params, successNodes, failNodes);
            if (failNodes.size() > 0) {
                LOG.error("cancel forbid switch failed.");
                throw new PatchException("cancel forbid switch failed.", ErrorCodeWizard.ClusterPatchCommon.CANCEL_FORBID_SWITCH_FAILED);
            }
        } catch (Exception e) {
            LOG.error("cancel forbid switch failed. error ", e);
            throw new PatchException(e.getMessage(), ErrorCodeWizard.ClusterPatchCommon.CANCEL_FORBID_SWITCH_FAILED);
        }
    }

}
