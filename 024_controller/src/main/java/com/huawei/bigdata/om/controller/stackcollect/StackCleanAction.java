/*
 * Builds and sends one synchronous stack-clean maintenance request for a set of role instances,
 * then turns the handler's response into a task result for the caller. doAction() converts the
 * incoming clean request into a maintenance payload and attaches the instance map gathered from
 * the managed role instances. It wraps the payload as a STACK_CLEAN command and hands it to the
 * maintenance handler. Per-instance counts come from the success and failed collections that the
 * inherited updateStateByResponse fills from the response.
 */
package com.huawei.bigdata.om.controller.stackcollect;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceStatusEnum;
import com.huawei.bigdata.om.controller.api.common.maintenance.OperationTypeEnum;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackCleanMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackCleanRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskResult;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskState;
import com.huawei.bigdata.om.controller.rest.resources.MaintenanceHandler;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Equality and hash code cover only the request field here because callSuper is false, so
 * inherited fields such as the request id and state are ignored.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class StackCleanAction extends StackAction {
    private static final Logger LOG = LoggerFactory.getLogger(StackCleanAction.class);

    private StackCleanRequest request;

    public StackCleanAction(MaintenanceHandler maintenanceHandler, List<ManagedRoleInstance> managedRoleInstances,
        StackCleanRequest request) {
        this.maintenanceHandler = maintenanceHandler;
        this.managedRoleInstances = managedRoleInstances;
        this.request = request;
        // Each action gets a fresh random id, even though the manager never stores clean actions
        // in its pending map.
        this.requestId = UUID.randomUUID().toString();
    }

    @Override
    public void doAction(TimeoutCallback callback) {

    }

    /**
     * Runs in the caller's thread and returns once the handler answers. The result starts as
     * COMPLETE and becomes FAILED only when the response status is not COMPLETE.
     */
    StackTaskResult doAction() {
        LOG.info("Enter stack clean action, the request is {}.", request);
        StackTaskResult result = new StackTaskResult();
        result.setTaskState(StackTaskState.COMPLETE);
        ControllerMaintenanceRequest maintenanceRequest = new ControllerMaintenanceRequest();
        maintenanceRequest.setClusterId(request.getClusterId());
        StackCleanMaintenanceRequest stackCleanMaintenanceRequest = convert2StackCleanMaintenanceRequest(request);
        roleInstancesMap = getInstancesIps(managedRoleInstances);
        stackCleanMaintenanceRequest.setRoleInstancesMap(roleInstancesMap);
        // The keys of the instance map also serve as the target instance id list sent to the
        // handler.
        maintenanceRequest.setInstanceIdList(new ArrayList<>(roleInstancesMap.keySet()));
        LOG.info("The clean stack request is {}.", stackCleanMaintenanceRequest);
        // The command string carries the whole payload: the STACK_CLEAN: prefix followed by the
        // JSON form of the clean payload built above.
        maintenanceRequest.setOperationCmd("STACK_CLEAN:" + JsonUtil.object2Json(stackCleanMaintenanceRequest));
        maintenanceRequest.setOperationType(OperationTypeEnum.SYN.toString());
        maintenanceRequest.setRecvTime(System.currentTimeMillis());
        maintenanceRequest.setStack("DEFAULT_STACK");
        LOG.info("The clean maintenance request is {}.", maintenanceRequest);

        ControllerMaintenanceResponse response = maintenanceHandler.maintenance(maintenanceRequest);
        // StringUtils.equals is null-safe, so a response with no status takes the failure branch
        // instead of throwing.
        if (StringUtils.equals(response.getStatus(), MaintenanceStatusEnum.COMPLETE.name())) {
            LOG.info("Success to assign stack clean task.");
            // This fills the inherited success and failed collections that the next lines copy
            // into the result.
            this.updateStateByResponse(response);
            result.setTaskState(StackTaskState.COMPLETE);
            result.setFailedInstances(this.failedInstances);
            result.setSuccessInstanceNum(this.successInstances.size());
            LOG.info("The clean action result is {}.", result);
        } else {
            LOG.error("Failed to submit stack clean action, response are {}.", response.getRspList());
            // On failure the action's own state is also set to FAILED, but no per-instance data
            // goes into the result.
            this.state = StackTaskState.FAILED;
            result.setTaskState(StackTaskState.FAILED);
        }
        return result;
    }

    /**
     * Copies the fields the payload needs; the request's clean path is sent as the payload's stack
     * file save path.
     */
    private StackCleanMaintenanceRequest convert2StackCleanMaintenanceRequest(StackCleanRequest request) {
        StackCleanMaintenanceRequest cleanMaintenanceRequest = new StackCleanMaintenanceRequest();
        cleanMaintenanceRequest.setClusterId(request.getClusterId());
        cleanMaintenanceRequest.setServiceId(request.getServiceId());
        cleanMaintenanceRequest.setServiceName(request.getServiceName());
        cleanMaintenanceRequest.setStackFileSavePath(request.getCleanStackFilePath());
        cleanMaintenanceRequest.setStackTypes(request.getStackTypes());
        cleanMaintenanceRequest.setCleanContinueCollect(request.isCleanContinueCollect());
        return cleanMaintenanceRequest;
    }
}
