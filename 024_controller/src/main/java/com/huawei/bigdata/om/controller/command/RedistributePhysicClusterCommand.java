/*
 * Sends one physical-cluster redistribution request through the AOS client and reports the outcome
 * on a single verification step. The constructor records the cluster id and the redistribution
 * parameters, and the post-construct hook registers the step. execute then marks the command and
 * step in progress and calls redistributePhysicCluster with the parallel, table list, table number
 * and insert mode values held by physicCluster. It maps the response's return code to a step
 * message and a final command status.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.controller.aos.exception.AosOperException;
import com.huawei.bigdata.om.controller.aos.util.AosCommonUtil;
import com.huawei.bigdata.om.controller.api.model.MppPhysicClusterExtend;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import javax.annotation.PostConstruct;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

@Named("redistributePhysicClusterCommand")
@Scope("prototype")
public class RedistributePhysicClusterCommand extends AbstractCommand {
    private static final Logger LOG = LoggerFactory.getLogger(RedistributePhysicClusterCommand.class);

    /**
     * The three error codes below are matched against the response's return code in execute to
     * pick the failure detail text; any other nonzero code gets the generic message.
     */
    public static final int ERR_LIBRA_PHYSIC_REDISTRIBUTION_FLAG_INVALID = -3037;

    public static final int ERR_LIBRA_REDISTRIBUTE_CURRENTTASK_GET_EXIST = -3038;

    public static final int ERR_LIBRA_LOGIC_REDISTRIBUTION_TASK_CREATE_FAILED = -3016;

    /**
     * A return code equal to this value is the only outcome treated as success.
     */
    private static final int SUCCESS_CODE = 0;

    private int clusterId;

    private String serviceName;

    private MppPhysicClusterExtend physicCluster;

    /**
     * The only step of this command, created at field initialisation so that it exists before the
     * post-construct hook adds it.
     */
    private SimpleTask verification = new SimpleTask("RESID_OM_STEPCOMMON_0007");

    public RedistributePhysicClusterCommand(int clusterId, String serviceName, MppPhysicClusterExtend physicCluster) {
        this.clusterId = clusterId;
        this.serviceName = serviceName;
        this.physicCluster = physicCluster;
        getProfile().setClusterId(clusterId);
    }

    /**
     * Runs after the container has built the prototype bean, so each command instance registers
     * its single step exactly once.
     */
    @PostConstruct
    protected void createTasksAndAddSteps() {
        addStep(verification.getStep());
    }

    public String toString() {
        return "RESID_OM_STEPCOMMON_0007";
    }

    public void execute() {
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        verification.updateStep(Step.StepStatus.IN_PROGRESS, 0);
        verification.getStep().setBeginTime(System.currentTimeMillis());
        verification.updateStepProgressInfo("Physic Cluster redistribute task info start.");

        CommonTenantResponse rsp = null;
        try {
            // Any exception from the client call, including an unreachable service, is handled
            // locally: the step and command are marked failed with the exception message and
            // execute returns without throwing.
            rsp = AosCommonUtil.getAOSClient().redistributePhysicCluster(clusterId, physicCluster.getParallel(),
                physicCluster.getTableList(), physicCluster.getTableNum(), physicCluster.getInsertMode());
        } catch (Exception e) {
            LOG.error("Switch Physic Cluster Mode has encountered an exception, retry.");
            LOG.error("The connection to aos is not available.");
            verification.setEndProgressInfo(Step.StepStatus.FAILURE);
            verification.updateStepProgressInfo("Error Detail : " + e.getMessage());
            verification.getStep().setEndTime(System.currentTimeMillis());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "FAIL", e.getMessage());
            return;
        }
        // A null response is not recorded on the step; it surfaces to the caller as an
        // AosOperException.
        if (rsp == null) {
            throw new AosOperException("RESID_OM_COMMANDERROR_0098");
        }
        if (SUCCESS_CODE != rsp.getReturnCode()) {

            // The step is marked failed before the detail is chosen, so every nonzero code ends in
            // FAILURE; for example a return code of -3038 yields the "task exist" detail.
            verification.setEndProgressInfo(Step.StepStatus.FAILURE);
            switch (rsp.getReturnCode()) {
            case ERR_LIBRA_PHYSIC_REDISTRIBUTION_FLAG_INVALID:
                verification.updateStepProgressInfo("Error Detail : Physic Cluster don't need to redistribute.");
                break;

            case ERR_LIBRA_REDISTRIBUTE_CURRENTTASK_GET_EXIST:
                verification.updateStepProgressInfo("Error Detail : Physic Cluster redistribute task exist.");
                break;

            case ERR_LIBRA_LOGIC_REDISTRIBUTION_TASK_CREATE_FAILED:
                verification.updateStepProgressInfo("Error Detail : Physic redistribute task create failed.");
                break;

            default:
                verification.updateStepProgressInfo("Error Detail : Physic Cluster redistribute task info get failed.");
            }
            verification.getStep().setEndTime(System.currentTimeMillis());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_STEPCOMMON_0008", "");
        } else {
            verification.updateStep(Step.StepStatus.SUCCESS, 100);
            verification.getStep().setEndTime(System.currentTimeMillis());
            verification.updateStepProgressInfo("Physic Cluster redistribute task info success.");
            updateStatus(CommandProfile.CommandStatus.SUCCESS);
        }


    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_STEPCOMMON_0007";
    }
}
