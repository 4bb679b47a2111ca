/*
 * Builds and submits one synchronous stack-download maintenance request for the given role
 * instances, then reports where stack files will be uploaded and which instances failed. The
 * synchronous doAction validates the service name, derives a timestamped upload directory and
 * creates it, and only then gathers instance addresses and sends the request through the
 * maintenance handler. Instance data flows through the inherited roleInstancesMap, allHosts and
 * state fields, which updateStateByResponse and getFailedInstances then read. Any failure before
 * submission returns a response carrying only an error code.
 */
package com.huawei.bigdata.om.controller.stackcollect;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceStatusEnum;
import com.huawei.bigdata.om.controller.api.common.maintenance.OperationTypeEnum;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackDownloadMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackDownloadRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackDownloadResponse;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskState;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.rest.resources.MaintenanceHandler;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 栈下载action
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StackDownloadAction extends StackAction {

    private static final Logger LOG = LoggerFactory.getLogger(StackDownloadAction.class);

    /**
     * Placed between the service name and the timestamp in the upload directory name.
     */
    private static final String STACK_LOG_PATTEN = "_stack_log_";

    /**
     * Second-level timestamp, so two downloads for one service within the same second get the same
     * directory name.
     */
    private static final String DATA_FORMAT = "yyyyMMddHHmmss";

    private StackDownloadRequest request;

    /**
     * Each action gets its own random requestId when it is constructed.
     */
    StackDownloadAction(MaintenanceHandler maintenanceHandler,
            List<ManagedRoleInstance> managedRoleInstances, StackDownloadRequest request) {
        this.maintenanceHandler = maintenanceHandler;
        this.managedRoleInstances = managedRoleInstances;
        this.request = request;
        this.requestId = UUID.randomUUID().toString();
    }

    @Override
    public void doAction(TimeoutCallback callback) {

    }

    /**
     * Steps must run in this order: the upload path has to exist before it goes into the response
     * and request, and roleInstancesMap is filled before it is copied into the request and
     * allHosts.
     */
    StackDownloadResponse doAction() {
        LOG.info("Enter stack download action, the request is {}.", this.request);
        StackDownloadResponse downloadResponse = new StackDownloadResponse();

        ControllerMaintenanceRequest maintenanceRequest = new ControllerMaintenanceRequest();
        maintenanceRequest.setClusterId(request.getClusterId());
        StackDownloadMaintenanceRequest stackDownloadMaintenanceRequest =
                this.convert2StackDownloadMaintenanceRequest(request);

        // Checked before the path is built, since the service name becomes part of a directory
        // name.
        if (!isPlainName(request.getServiceName())) {
            LOG.error("Invalid service name {} for stack upload path.", request.getServiceName());
            downloadResponse.setErrorCode("RESID_OM_STACK_COLLECT_0006");
            return downloadResponse;
        }
        // The directory path is computed once and read back from the request afterwards, so the
        // logged, created and returned paths all match.
        stackDownloadMaintenanceRequest.setStackFileUploadPath(getUploadPath(request.getServiceName()));
        // 创建上传路径失败，直接返回错误码
        if (!createDir(stackDownloadMaintenanceRequest.getStackFileUploadPath())) {
            LOG.error("Failed to create stack upload path {}.", stackDownloadMaintenanceRequest.getStackFileUploadPath());
            downloadResponse.setErrorCode("RESID_OM_STACK_COLLECT_0006");
            return downloadResponse;
        }
        downloadResponse.setStackFileUploadPath(stackDownloadMaintenanceRequest.getStackFileUploadPath());
        this.roleInstancesMap = getInstancesIps(managedRoleInstances);

        stackDownloadMaintenanceRequest.setRoleInstancesMap(this.roleInstancesMap);
        // Every host key is recorded in the shared allHosts set; the same keys become the
        // request's instance id list.
        allHosts.addAll(this.roleInstancesMap.keySet());

        maintenanceRequest.setInstanceIdList(new ArrayList<>(roleInstancesMap.keySet()));
        LOG.info("The stack download request is {}.", stackDownloadMaintenanceRequest);

        // The command is the "STACK_DOWNLOAD:" prefix followed by the JSON form of the whole
        // download request, including the upload path and instance map.
        maintenanceRequest.setOperationCmd("STACK_DOWNLOAD:"
                + JsonUtil.object2Json(stackDownloadMaintenanceRequest));
        maintenanceRequest.setOperationType(OperationTypeEnum.SYN.toString());
        maintenanceRequest.setRecvTime(System.currentTimeMillis());
        maintenanceRequest.setStack("DEFAULT_STACK");
        LOG.info("The download maintenance request is {}.", maintenanceRequest);
        ControllerMaintenanceResponse response = maintenanceHandler.maintenance(maintenanceRequest);
        // Only a COMPLETE status counts as success; any other status marks the whole task FAILED
        // without reading the per-instance results.
        if (StringUtils.equals(response.getStatus(), MaintenanceStatusEnum.COMPLETE.name())) {
            LOG.info("Success to assign stack download task.");
            updateStateByResponse(response);
            downloadResponse.setFailedInstances(getFailedInstances());
        } else {
            LOG.error("Failed to submit stack download action, response list are {}.", response.getRspList());
            this.state = StackTaskState.FAILED;
            downloadResponse.setErrorCode("RESID_OM_STACK_COLLECT_0004");
        }

        return downloadResponse;
    }

    /**
     * 转换从restful请求到admin的入参
     */
    private StackDownloadMaintenanceRequest convert2StackDownloadMaintenanceRequest(StackDownloadRequest request) {
        // Copies only the service name, save path and stack types; the upload path and instance
        // map are set later by doAction.
        StackDownloadMaintenanceRequest downloadMaintenanceRequest = new StackDownloadMaintenanceRequest();
        downloadMaintenanceRequest.setServiceName(request.getServiceName());
        downloadMaintenanceRequest.setStackFileSavePath(request.getDownloadStackFilePath());
        downloadMaintenanceRequest.setStackTypes(request.getStackTypes());
        return downloadMaintenanceRequest;
    }

    /**
     * 获取上传路径
     */
    private String getUploadPath(String serviceName) {
        // The service name and suffix are appended directly to the logs root with no separator
        // added here, giving root + serviceName + "_stack_log_" + 14-digit timestamp.
        StringBuilder uploadPath = new StringBuilder(EnvUtil.getLogsDataRootPath());
        SimpleDateFormat format = new SimpleDateFormat(DATA_FORMAT);
        String dateString = format.format(System.currentTimeMillis());
        uploadPath.append(serviceName).append(STACK_LOG_PATTEN).append(dateString);
        return uploadPath.toString();
    }

    /**
     * A name passes only if it equals its own last path component, so "HDFS" passes while "a/HDFS"
     * yields "HDFS" and is rejected; a null name is accepted.
     */
    private static boolean isPlainName(String name) {
        return name == null || new File(name).getName().equals(name);
    }

    private static boolean createDir(String path) {
        File file = new File(path);
        // File.mkdirs returns false when the directory already exists, so an existing path is also
        // reported as a failure.
        if (!file.mkdirs()) {
            LOG.error("Failed to create dir {}.", path);
            return false;
        }

        return true;
    }
}
