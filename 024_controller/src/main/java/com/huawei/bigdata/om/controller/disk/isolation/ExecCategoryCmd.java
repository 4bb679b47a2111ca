/*
 * Runs one isolation category command against one role instance and turns the outcome into an
 * IsolationCallBackResult, as a Callable. The call method builds the result holder and asks
 * doExecCmd to build a maintenance request aimed at the disk's host and hand it to
 * MaintenanceHandler. It then parses the first action response's JSON result into a
 * DiskMaintenanceIsolationResponse. Any exception along the way becomes an unsuccessful response
 * carrying the error text, so call itself returns normally.
 */
package com.huawei.bigdata.om.controller.disk.isolation;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.data.SlowDiskIsolationAction;
import com.huawei.bigdata.om.controller.api.common.data.diskisolation.DiskMaintenanceIsolationRequest;
import com.huawei.bigdata.om.controller.api.common.data.diskisolation.DiskMaintenanceIsolationResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.OperationTypeEnum;
import com.huawei.bigdata.om.controller.api.model.DiskIsolationInfo;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.rest.resources.MaintenanceHandler;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecCategoryCmd implements Callable<IsolationCallBackResult> {
    private static final Logger LOG = LoggerFactory.getLogger(ExecCategoryCmd.class);
    private ClusterUtil clusterUtil;
    private MaintenanceHandler maintenanceHandler;
    private String categoryName;
    private DiskIsolationInfo diskIsolationInfo;
    private ManagedRoleInstance managedRoleInstance;

    public ExecCategoryCmd(String categoryName, DiskIsolationInfo diskIsolationInfo, ManagedRoleInstance managedRoleInstance, ClusterUtil clusterUtil, MaintenanceHandler maintenanceHandler) {
        this.categoryName = categoryName;
        this.diskIsolationInfo = diskIsolationInfo;
        this.managedRoleInstance = managedRoleInstance;
        this.clusterUtil = clusterUtil;
        this.maintenanceHandler = maintenanceHandler;
    }

    @Override
    public IsolationCallBackResult call() {
        // Built before the try from the instance and its service, so a failed command still
        // returns a result labelled with category, instance and component.
        IsolationCallBackResult isolationCallBackResult = new IsolationCallBackResult(categoryName, managedRoleInstance.getName(), managedRoleInstance.getAssociatedService().getComponentName());
        try {
            LOG.info("enter execCategoryCmd, categoryName:{}, managedRoleInstance:{}", categoryName, managedRoleInstance.getName());
            ControllerMaintenanceResponse response = doExecCmd(diskIsolationInfo, managedRoleInstance, categoryName);
            // Only the first response entry is read; an empty list throws inside the try and is
            // reported as a failure like any other exception.
            MaintenanceActionResponse actionResponse = response.getRspList().get(0);
            LOG.info("execCmdByCategoryName categoryName:{}, roleName:{}, isolationResponse: {}", categoryName, managedRoleInstance.getName(), actionResponse.getResult());
            // The action result is a JSON string, and a parse error also falls to the catch below.
            DiskMaintenanceIsolationResponse isolationResponse = JsonUtil.json2Object(actionResponse.getResult(), DiskMaintenanceIsolationResponse.class);
            isolationCallBackResult.setResult(isolationResponse);
        }  catch (Exception e) {
            // A fresh response with success false and the message as its description, so the
            // caller reads local exceptions the same way as remote failures.
            DiskMaintenanceIsolationResponse isolationResponse = new DiskMaintenanceIsolationResponse();
            isolationResponse.setSuccess(false);
            String errMsg = String.format("Failed to execute isolation[%s] task for instance[%s], exception: %s",
                    categoryName, managedRoleInstance.getName(), e.getMessage());
            LOG.error(errMsg, e);
            isolationResponse.setDescription(errMsg);
            isolationCallBackResult.setResult(isolationResponse);
        }
        return isolationCallBackResult;
    }

    private ControllerMaintenanceResponse doExecCmd(DiskIsolationInfo diskIsolationInfo, ManagedRoleInstance managedRoleInstance, String categoryName) throws UnknownHostException {
        ControllerMaintenanceRequest maintenanceRequest = new ControllerMaintenanceRequest();
        List<String> ipList = new ArrayList<>();
        // The cluster id comes from the first cluster handle and is sent both on the request and
        // inside the isolation payload.
        int clusterId = clusterUtil.getAllClusterHandle().get(0).getClusterInfo().getId();

        // The host name is resolved to an IP address, which is the value used as instance id; an
        // unresolvable name throws UnknownHostException, which call turns into a failed result.
        ipList.add(InetAddress.getByName(diskIsolationInfo.getHostName()).getHostAddress());
        maintenanceRequest.setClusterId(clusterId);
        LOG.info("DISK_ISOLATION_COMMAND maintenanceRequest ipList: {}", String.join(",", ipList));
        maintenanceRequest.setInstanceIdList(ipList);
        int serviceId = managedRoleInstance.getAssociatedService().getId();
        String serviceName = managedRoleInstance.getAssociatedService().getComponentName();
        String roleName = managedRoleInstance.getAssociatedRole().getName();
        DiskMaintenanceIsolationRequest  diskIsolationRequest = new DiskMaintenanceIsolationRequest(diskIsolationInfo.getMountPoint(), roleName, serviceName, categoryName,clusterId,serviceId);
        // For disks with manual recovery enabled the action is set to ATTACH; otherwise the
        // request keeps whatever action its constructor sets.
        if (diskIsolationInfo.isManualRecoverEnable()) {
            diskIsolationRequest.setIsolationAction(SlowDiskIsolationAction.ATTACH.getName());
        }
        // The command string is the fixed prefix followed by the request's JSON, so the ATTACH
        // change above must happen before this serialization.
        maintenanceRequest.setOperationCmd("DISK_ISOLATION_COMMAND:" + JsonUtil.object2Json(diskIsolationRequest));
        maintenanceRequest.setOperationType(OperationTypeEnum.SYN.toString());
        maintenanceRequest.setRecvTime(System.currentTimeMillis());
        maintenanceRequest.setStack("DEFAULT_STACK");

        LOG.info("doExecCmd, maintenanceRequest:{}, instanceName:{}, categoryName:{}, diskIsolationRequest: {}",
                maintenanceRequest, managedRoleInstance.getName(), categoryName, JsonUtil.object2Json(diskIsolationRequest));

        // Returns the handler's response unchanged; call reads and parses it.
        return maintenanceHandler.maintenance(maintenanceRequest);
    }
}
