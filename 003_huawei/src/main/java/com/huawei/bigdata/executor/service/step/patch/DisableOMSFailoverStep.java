/*
 * Runs forbidSwitchTask over SSH on the hosts returned by the inherited getMasterHost, passing
 * this machine's CONTROLLER_HOME. If one or more nodes fail, the step aborts with
 * FORBID_SWITCH_FAILED, and every exception is reported under that same code.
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

@PatchStep(stageName = "disable_oms_failover")
public class DisableOMSFailoverStep extends PatchAbstractStep {

    private static final Logger LOG = LoggerFactory.getLogger(DisableOMSFailoverStep.class);

    @Override
    public void execute(IPatchOpDao patchOpDao, PatchAction patchAction) throws PatchException {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("CONTROLLER_HOME", EnvUtil.getControllerHome());
            List<HostPatchState> masterHostList = getMasterHost(patchAction);
            // Both lists are filled by executeSimpleTask; the outcome of the step depends only on
            // whether failNodes is empty.
            List<Node> successNodes = new ArrayList<>();
            List<Node> failNodes = new ArrayList<>();
            SshExecuteUtil.executeSimpleTask(masterHostList, "forbidSwitchTask", params, successNodes, failNodes);
            if (failNodes.size() > 0) {
                LOG.error("Forbid switch failed.");
                throw new PatchException("Forbid switch failed", ErrorCodeWizard.ClusterPatchCommon.FORBID_SWITCH_FAILED);
            }
        } catch (Exception e) {
            LOG.error("Forbid switch failed with exception", e);
            throw new PatchException(e.getMessage(), ErrorCodeWizard.ClusterPatchCommon.FORBID_SWITCH_FAILED);
        }
    }
}
