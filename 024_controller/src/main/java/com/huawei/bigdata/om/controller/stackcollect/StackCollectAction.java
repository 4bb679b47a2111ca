/*
 * Starts a stack-collect run across a set of role instances. It arms a timeout observer, sends one
 * STACK_COLLECT maintenance command, and records the first outcome in the state inherited from
 * StackAction. The manager calls doAction(callback) on a pool thread. The timeout observer
 * receives the request id and the request's collect timeout, and the caller's timeout callback is
 * kept on the action. Nothing is returned, so progress is read afterwards from the action's shared
 * state and its success and failed collections.
 */
package com.huawei.bigdata.om.controller.stackcollect;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceStatusEnum;
import com.huawei.bigdata.om.controller.api.common.maintenance.OperationTypeEnum;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackCollectMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackCollectRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskState;
import com.huawei.bigdata.om.controller.rest.resources.MaintenanceHandler;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
@EqualsAndHashCode(callSuper = true)
public class StackCollectAction extends StackAction {
    private static final Logger LOG = LoggerFactory.getLogger(StackCollectAction.class);

    private StackCollectRequest request;

    public StackCollectAction(MaintenanceHandler maintenanceHandler, List<ManagedRoleInstance> managedRoleInstances,
        StackCollectRequest request) {
        this.maintenanceHandler = maintenanceHandler;
        this.managedRoleInstances = managedRoleInstances;
        this.request = request;
        this.requestId = UUID.randomUUID().toString();
    }

    @Override
    public void doAction(TimeoutCallback callback) {
        this.callback = callback;
        // The timeout clock starts before the maintenance call is built and sent, so time spent
        // waiting on the handler counts toward the collect timeout.
        ExecutorService observerExecutor = Executors.newSingleThreadExecutor();
        observerExecutor.submit(new TimeoutObserver(this.requestId, request.getCollectTimeout()));
        // shutdown still lets the observer that was already submitted run to the end, then frees
        // the single thread; this executor accepts no further tasks.
        observerExecutor.shutdown();
        ControllerMaintenanceRequest maintenanceRequest = new ControllerMaintenanceRequest();
        maintenanceRequest.setClusterId(request.getClusterId());
        StackCollectMaintenanceRequest stackCollectMaintenanceRequest = convert2StackCollectMaintenanceRequest(request);
        roleInstancesMap = getInstancesIps(managedRoleInstances);
        stackCollectMaintenanceRequest.setRoleInstancesMap(roleInstancesMap);
        // allHosts accumulates the same instance keys that become the target instance id list on
        // the next line.
        allHosts.addAll(roleInstancesMap.keySet());
        maintenanceRequest.setInstanceIdList(new ArrayList<>(roleInstancesMap.keySet()));
        LOG.info("The stack collect ip list: {}, request is {}.", allHosts, stackCollectMaintenanceRequest);
        // The command is the STACK_COLLECT: prefix followed by the JSON form of the collect
        // payload.
        maintenanceRequest.setOperationCmd("STACK_COLLECT:" + JsonUtil.object2Json(
            stackCollectMaintenanceRequest));
        maintenanceRequest.setOperationType(OperationTypeEnum.SYN.toString());
        maintenanceRequest.setRecvTime(System.currentTimeMillis());
        maintenanceRequest.setStack("DEFAULT_STACK");
        LOG.info("The maintenance request is {}.", maintenanceRequest);

        ControllerMaintenanceResponse response = maintenanceHandler.maintenance(maintenanceRequest);
        // The status check is null-safe, so a response without a status is treated as a failed
        // submission.
        if (StringUtils.equals(response.getStatus(), MaintenanceStatusEnum.COMPLETE.name())) {
            LOG.info("Success to assign stack collect task.");
            // The inherited state and per-instance collections are filled from the response, and
            // callers read the outcome from the action itself.
            this.updateStateByResponse(response);
        } else {
            LOG.error("Failed to submit stack collect action, response are {}.", response.getRspList());
            // Only the overall state is set to FAILED here; the per-instance collections are left
            // unchanged.
            this.state = StackTaskState.FAILED;
        }
    }

    /**
     * Copies every collect setting field by field. The timeout copied here is the same value the
     * observer above was given.
     */
    private StackCollectMaintenanceRequest convert2StackCollectMaintenanceRequest(StackCollectRequest request) {
        StackCollectMaintenanceRequest stackCollectMaintenanceRequest = new StackCollectMaintenanceRequest();
        stackCollectMaintenanceRequest.setClusterId(request.getClusterId());
        stackCollectMaintenanceRequest.setServiceId(request.getServiceId());
        stackCollectMaintenanceRequest.setServiceName(request.getServiceName());
        stackCollectMaintenanceRequest.setStackTypes(request.getStackTypes());
        stackCollectMaintenanceRequest.setCollectInterval(request.getCollectInterval());
        stackCollectMaintenanceRequest.setCollectTimeout(request.getCollectTimeout());
        stackCollectMaintenanceRequest.setRunTime(request.getRunTime());
        stackCollectMaintenanceRequest.setUseLive(request.isUseLive());
        stackCollectMaintenanceRequest.setStackFileCount(request.getStackFileCount());
        stackCollectMaintenanceRequest.setStackFileSavePath(request.getStackFileSavePath());
        stackCollectMaintenanceRequest.setStackFileSizeLimit(request.getStackFileSizeLimit());
        stackCollectMaintenanceRequest.setContinueCollect(request.isContinueCollect());
        return stackCollectMaintenanceRequest;
    }
}
