package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.ClientInfoModel;
import com.huawei.bigdata.om.controller.api.model.ClientInfoQueryCondition;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.ResponseResult;
import com.huawei.bigdata.om.controller.api.model.config.ClusterHistoryConfigs;
import com.huawei.bigdata.om.controller.api.model.config.ClusterHistoryConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.HistoryConfigQueryCondition;
import com.huawei.bigdata.om.controller.api.model.config.HistoryConfigRestore;
import com.huawei.bigdata.om.controller.api.model.mppdbclient.MPPDBClientCnInfoModel;
import com.huawei.bigdata.om.controller.api.model.mppdbclient.MPPDBClientQueryCondition;
import com.huawei.bigdata.om.controller.api.model.mppdbclient.QueryMPPDBClientInfos;
import com.huawei.bigdata.om.web.api.converter.ClusterModelConverter;
import com.huawei.bigdata.om.web.api.converter.MPPDBClientInfoModelConverter;
import com.huawei.bigdata.om.web.api.converter.SessionConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.client.APIClientAdminResponse;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateAsynResponse;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateProgress;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateRequest;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateResponse;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateState;
import com.huawei.bigdata.om.web.api.model.client.APIClientInfo;
import com.huawei.bigdata.om.web.api.model.cluster.APICluster;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterAlarmStatInfo;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterClientInfo;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterCreateRequest;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterGlobalConfigs;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterHistoryConfigs;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterHistoryConfigurations;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterImportResponse;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterInfo;
import com.huawei.bigdata.om.web.api.model.cluster.APIUninstallRequest;
import com.huawei.bigdata.om.web.api.model.config.APIConfigIdList;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationsUpdateRequest;
import com.huawei.bigdata.om.web.api.model.config.APIRollingRestartRequest;
import com.huawei.bigdata.om.web.api.model.mppdb.APIMPPDBClientCnInfo;
import com.huawei.bigdata.om.web.api.model.mppdb.APIMPPDBClientInfo;
import com.huawei.bigdata.om.web.api.model.mppdb.APIMPPDBClientManageResponse;
import com.huawei.bigdata.om.web.api.service.ClusterResourceService;
import com.huawei.bigdata.om.web.api.service.MPPDBClientManageResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.comparator.ClusterIdComparator;
import com.huawei.bigdata.om.web.constant.ClientAdminConstants;
import com.huawei.bigdata.om.web.model.cluster.OperationalStatus;
import com.huawei.bigdata.om.web.service.ClientCreateTaskProcessor;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;

import io.swagger.annotations.ApiParam;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 集群管理实现类
 *
 */
@RestController
public class ClusterController implements IClusterController
{
    /**
     * log
     */
    private static final Logger LOG = LoggerFactory.getLogger(ClusterController.class);
    
    /**
     * Name pattern for install template files: exportCluserTemplate fills the placeholder with the
     * current epoch milliseconds to name the stored file (e.g. installTemplet12345.xml), and
     * downloadCluserTemplate fills it with a formatted timestamp to name the attachment the caller
     * receives.
     */
    private static final String INSTALL_TEMPLET_FILE_FORMAT = "installTemplet%s.xml";
    
    /**
     * Cluster name reserved for the management side; installCluster and updateCluster compare
     * against it with equalsIgnoreCase, so "OMS" and "Oms" are refused as well.
     */
    private static final String INVLID_CLUSTER_NAME = "oms";
    
    /**
     * Value of the "task" request parameter that makes getClusterGlobalConfig fetch non-uniform
     * configurations; the test is case-sensitive, and any other value or a missing parameter
     * selects the modified configurations.
     */
    private static final String ALL_NON_UNIFORM_VALUES = "non_uniform";
    
    /**
     * 新增客户端信息时使用的虚拟clientId
     */
    public static final long CLIENT_VIRTUAL_ID = -1;
    
    /**
     * controllerClient
     */
    @Autowired
    private Client controllerClient;
    
    /**
     * clusterService
     */
    @Autowired
    private ClusterResourceService clusterService;
    
    /**
     * mppdbClientManageResourceService
     */
    @Autowired
    private MPPDBClientManageResourceService mppdbClientManageResourceService;
    
    /**
     * clientCreateTaskProcessor
     */
    @Autowired
    private ClientCreateTaskProcessor clientCreateTaskProcessor;
    
    /**
     * Kind of client-info operation handed to clusterService.verifClientInfo so its checks can
     * depend on the action; within this class only ADD, from addClientInfo, and UPDATE, from
     * updateClientInfo, are passed.
     */
    public enum ClientOperatTypeEnum {
        ADD, UPDATE, DELETE, QUERY
    }
    
    /**
     * The password must be decoded before checkOsPassword runs, because otherwise the
     * invalid-character check would inspect the base64 text instead of the real password.
     */
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse installCluster(@ApiParam(value = "集群创建请求", required = true) @RequestBody APIClusterCreateRequest clusterRequest) {
        // The reserved-name check runs only when the request carries a cluster object; with no
        // cluster the request goes straight on to password handling.
        if (null != clusterRequest.getCluster() && clusterRequest.getCluster().getName().equalsIgnoreCase(INVLID_CLUSTER_NAME)) {
            LOG.error("Cluster name cannot be oms.");
            throw new InvalidParameterException("01-4000038", "RESID_OM_API_CLUSTER_0076");
        }
        // 解密os密码
        boolean isEncode = APIContextUtil.getIsEncoded();
        // When the request context reports encoded values, the OS password arrives base64-encoded
        // and is replaced in the request object with its decoded form, so every later step sees
        // plain text.
        if (isEncode){
            clusterRequest.setOsPassword(SessionConverter.base64Decode(clusterRequest.getOsPassword()));
        }
        
        // 无效字符校验
        clusterService.checkOsPassword(clusterRequest.getOsPassword());
        // Building and submitting the install is left to the service, which also builds the
        // asynchronous response returned with HTTP 202.
        return clusterService.installCluster(clusterRequest);
    }
    
    /**
     * Lists every cluster known to the controller, converted to the API model and put in a fixed
     * order.
     */
    @Override
    public List<APICluster> getClusters() {
        List<APICluster> apiClusters = new ArrayList<>();
        
        List<Cluster> clusters = null;
        
        try {
            // Any exception from the controller is logged with its stack trace and becomes an
            // InternalServerException, so callers never see the controller's own exception types.
            clusters = controllerClient.getClusterInfos();
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000009", "RESID_OM_API_CLUSTER_0055");
        }
        
        // A null result is taken to mean no clusters are stored, and the caller gets an empty list
        // rather than an error.
        if (clusters == null) {
            // if no clusters in db, return a empty list
            return apiClusters;
        }
        
        for (Cluster cluster : clusters) {
            // Uses the older converter, convert2APIClusterOld, whereas getCluster uses
            // convert2APICluster, so the list and single-cluster responses are built by different
            // conversions.
            APICluster apiCluster = ClusterModelConverter.convert2APIClusterOld(cluster);
            apiClusters.add(apiCluster);
        }
        // Sorting with ClusterIdComparator makes the response order independent of the order in
        // which the controller returned the clusters.
        Collections.sort(apiClusters, new ClusterIdComparator());
        return apiClusters;
    }
    
    @Override
    public APIClusterInfo getCluster(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId) {
        
        // A null lookup result means the id is unknown and becomes a 404-style
        // ResourceNotFoundException; the same lookup-and-throw pattern recurs in several methods
        // below.
        Cluster cluster = clusterService.getCluster(clusterId);
        if (cluster == null) {
            LOG.error("Cluster {} is not found.", clusterId);
            throw new ResourceNotFoundException("01-4040001", "RESID_OM_API_CLUSTER_0040");
        }
        
        return ClusterModelConverter.convert2APICluster(cluster);
    }
    
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateCluster(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "集群基本信息", required = true) @RequestBody APIClusterInfo apiCluster) {
        // A missing body is rejected before the name check, which would otherwise dereference it.
        if (apiCluster == null) {
            LOG.error("Invalid parameter.");
            throw new InvalidParameterException("01-4000047", "RESID_OM_API_CLUSTER_0086");
        }
        // The name is compared without a null check, so the body is expected to carry a name.
        if (apiCluster.getName().equalsIgnoreCase(INVLID_CLUSTER_NAME)) {
            LOG.error("Cluster name cannot be oms.");
            throw new InvalidParameterException("01-4000038", "RESID_OM_API_CLUSTER_0076");
        }
        
        // A result whose data is true ends the method with 204; a false result leaves result set
        // and falls through to processUpdateClusterProperties, which turns the controller's error
        // code into an exception.
        ResponseResult<Boolean> result = null;
        try {
            result = controllerClient.updateClusterProperties(clusterId,
                    ClusterModelConverter.convert2ClusterProperties(apiCluster));
            // The exception thrown for a null result is itself caught by the catch below and
            // rethrown with the same code, after logging.
            if (result == null) {
                throw new InternalServerException("01-5000005", "01-5000005");
            }
            else if (result.getData()) {
                return;
            }
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000005", "01-5000005");
        }
        // Placed outside the try so the typed exceptions raised from the controller's code reach
        // the caller as they are, instead of being wrapped as internal errors by the catch.
        processUpdateClusterProperties(result);
    }
    
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIClusterAlarmStatInfo getClusterAlarmStatistics(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
                
        // The existence check runs first, so an unknown id fails before any statistics are
        // gathered.
        clusterService.checkClusterExist(clusterId);
        return clusterService.getClusterAlarmStatistics(clusterId);
    }
    
    /**
     * 集群启动请求
     *
     * @param clusterId 集群Id
     * @return APIAsyncResponse
     * @see [类、类#方法、类#成员]
     */
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse startCluster(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
        Cluster cluster = clusterService.getCluster(clusterId);
        if (cluster == null) {
            LOG.error("Cluster {} is not found.", clusterId);
            throw new ResourceNotFoundException("01-4040001", "RESID_OM_API_CLUSTER_0040");
        }
        // OperationalStatus and EntityState are bridged by constant name, so the "START" status
        // must have an EntityState constant with the same name or valueOf throws
        // IllegalArgumentException.
        EntityState operationalState = EntityState
                .valueOf(OperationalStatus.getOperationStatus("START").name());
        // start, stop and restart all call doClusterOperation with the cluster object; the
        // operational status set here is the only thing that differs between them. Unlike stop and
        // restart, start performs no operationAuthentication check.
        cluster.setOperationalStatus(operationalState);
        
        long commandId;
        
        try {
            // The controller returns a command id at once instead of waiting for the cluster to
            // start, which is why the endpoint answers with 202 Accepted.
            commandId = controllerClient.doClusterOperation(cluster);
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000006", "01-5000006");
        }
        
        // The command id goes to the service before it is returned to the caller, the same order
        // used by the other asynchronous endpoints here.
        clusterService.processCommandId(commandId);
        
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        
        return response;
    }
    
    /**
     * 集群停止
     *
     * @param clusterId 集群Id
     * @return APIAsyncResponse
     * @see [类、类#方法、类#成员]
     */
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse stopCluster(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
        // The cluster is looked up before the mutual-exclusion check, so an unknown id yields a
        // not-found error even when another operation is in progress.
        Cluster cluster = clusterService.getCluster(clusterId);
        if (cluster == null) {
            LOG.error("Cluster {} is not found.", clusterId);
            throw new ResourceNotFoundException("01-4040001", "RESID_OM_API_CLUSTER_0040");
        }
        
        // 用户操作操作互斥
        clusterService.operationAuthentication();
        
        // Same pattern as startCluster with the "STOP" status; a failure maps to its own error
        // code, distinct from the start and restart codes.
        EntityState operationalState = EntityState
                .valueOf(OperationalStatus.getOperationStatus("STOP").name());
        cluster.setOperationalStatus(operationalState);
        
        long commandId;
        
        try {
            commandId = controllerClient.doClusterOperation(cluster);
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000008", "RESID_OM_API_CLUSTER_0054");
        }
        
        clusterService.processCommandId(commandId);
        
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        
        return response;
    }
    
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse restartCluster(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
        // The restart path matches stopCluster, including the existence check before
        // operationAuthentication, and differs only in the "RESTART" status and its error code.
        Cluster cluster = clusterService.getCluster(clusterId);
        if (cluster == null) {
            LOG.error("Cluster {} is not found.", clusterId);
            throw new ResourceNotFoundException("01-4040001", "RESID_OM_API_CLUSTER_0040");
        }
        
        // 用户操作操作互斥
        clusterService.operationAuthentication();
        
        EntityState operationalState = EntityState
                .valueOf(OperationalStatus.getOperationStatus("RESTART").name());
        cluster.setOperationalStatus(operationalState);
        
        long commandId;
        
        try {
            commandId = controllerClient.doClusterOperation(cluster);
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000007", "01-5000007");
        }
        
        clusterService.processCommandId(commandId);
        
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        
        return response;
    }
    
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse rollingRestartCluster(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "滚动重启请求", required = true) @RequestBody APIRollingRestartRequest rollingRestartRequest) {
                
        // 用户操作操作互斥
        clusterService.operationAuthentication();
        
        // The service validates the request, issues the rolling restart and returns the command
        // id; this method does not look the cluster up or call processCommandId itself.
        long commandId = clusterService.rollingRestartCluster(clusterId, rollingRestartRequest);
        
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        
        return response;
    }
    
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse restartExpiredInstances(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
                
        // 用户操作操作互斥
        clusterService.operationAuthentication();
        
        long commandId;
        try {
            // No existence lookup is made here; the cluster id goes straight to the controller,
            // and any failure, unknown id included, surfaces as this internal error.
            commandId = controllerClient.restartExpiredEntities(clusterId);
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000019", "RESID_OM_API_CLUSTER_0065");
        }
        
        clusterService.processCommandId(commandId);
        
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        
        return response;
    }
    
    /**
     * 单个集群配置同步
     *
     * @param clusterId 集群Id
     * @return APIAsyncResponse
     * @see [类、类#方法、类#成员]
     */
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse synchronizeClusterConfig(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
        
        // The cluster object is fetched only to prove the id exists; the sync call itself receives
        // just the id.
        Cluster cluster = clusterService.getCluster(clusterId);
        if (cluster == null) {
            LOG.error("Cluster {} is not found.", clusterId);
            throw new ResourceNotFoundException("01-4040001", "RESID_OM_API_CLUSTER_0040");
        }
        long commandId;
        
        try {
            // Syncs this one cluster; synchronizeClustersConfig below covers all clusters and
            // reports failure with the same error code.
            commandId = controllerClient.synchronizeClusterConfigurations(clusterId, false);
        }
        catch (Exception e) {
            LOG.error("Error exist when synchronizedClusterConfig:", e);
            throw new InternalServerException("01-5000010", "RESID_OM_API_CLUSTER_0056");
        }
        
        clusterService.processCommandId(commandId);
        
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        
        return response;
    }
    
    // 集群卸载
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse uninstallCluster(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "集群卸载请求", required = true) @RequestBody APIUninstallRequest uninstallRequest) {   
        // 判断集群是否存在
        clusterService.checkClusterExist(clusterId);
        
        // 判断是否可操作
        clusterService.operationAuthentication();
        
        // The uninstall request carries OS credentials, decoded and checked in the same order as
        // in installCluster so validation sees the decoded password.
        boolean isEncode = APIContextUtil.getIsEncoded();
        
        if (isEncode){
            uninstallRequest.setOsPassword(SessionConverter.base64Decode(uninstallRequest.getOsPassword()));
        }
        //解密后判断无效字符
        clusterService.checkOsPassword(uninstallRequest.getOsPassword());
        // 卸载集群
        long commandId;
        try {
            // The user name and the decoded password go to the controller with the cluster id;
            // both are read from the request after the in-place decoding above.
            commandId = controllerClient.deleteCluster(clusterId, uninstallRequest.getOsUserName(), uninstallRequest.getOsPassword());
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000004", "RESID_OM_API_CLUSTER_0050");
        }
        
        clusterService.processCommandId(commandId);
        
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        
        return response;
    }
    

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse updateConfigs(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "集群配置", required = true) @RequestBody APIConfigurationsUpdateRequest updateRequest) {
                
        // The stored cluster is loaded so the new configurations can be attached to it and the
        // whole object sent to the controller.
        Cluster cluster = clusterService.getCluster(clusterId);
        if (cluster == null) {
            LOG.error("Cluster {} is not found.", clusterId);
            throw new ResourceNotFoundException("01-4040001", "RESID_OM_API_CLUSTER_0040");
        }
        try {
            // Conversion of the request can throw UnknownHostException, which is reported with a
            // 4000-series code but still wrapped in InternalServerException.
            cluster.setConfigurations(ClusterModelConverter.convert2ConfigurationsSummary(updateRequest));
        }
        catch (UnknownHostException e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("01-4000017", "RESID_OM_API_CLUSTER_0017");
        }
        
        long commandId;
        
        try {
            // The controller receives the cluster carrying the replaced configuration summary and
            // returns a command id for the asynchronous update.
            commandId = controllerClient.updateConfigurations(cluster);
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000011", "RESID_OM_API_CLUSTER_0057");
        }
        
        clusterService.processCommandId(commandId);
        
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        
        return response;
    }
    
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIClientCreateResponse createCluserClient(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "客户端创建请求", required = true) @RequestBody APIClientCreateRequest clientCreateRequest) {
        // 判断集群是否存在
        clusterService.checkClusterExist(clusterId);
        
        // processTask starts the creation task and returns its id, the key for reading its
        // progress below.
        int clientId = clientCreateTaskProcessor.processTask(clusterId, clientCreateRequest);
        
        APIClientCreateProgress apiClientCreateProgress;
        
        // 阻塞等待客户端创建任务完成
        do {
            try {
                Thread.sleep(5000);
            }
            catch (InterruptedException e) {
                LOG.error("", e);
                // The interrupt flag is restored before throwing so code further up the thread can
                // still see that the thread was interrupted.
                Thread.currentThread().interrupt();
                throw new InternalServerException("01-5000017", "RESID_OM_API_CLUSTER_0063");
            }
            apiClientCreateProgress = clientCreateTaskProcessor.getTaskProgress(clientId);
            // On SUCCESS the client info held in the progress is returned; any state other than
            // SUCCESS or FAILED sends the loop round for another sleep.
            if (apiClientCreateProgress.getState() == APIClientCreateState.SUCCESS) {
                LOG.info("ClientCreateTask success, return.");
                return apiClientCreateProgress.getClientInfo();
            }
        } while (apiClientCreateProgress.getState() != APIClientCreateState.FAILED);
        
        // Reached only when the polled state is FAILED.
        LOG.error("clientCreateTask failed");
        throw new InternalServerException("01-5000017", "RESID_OM_API_CLUSTER_0063");
    }
    
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void downloadCluserClient() {
        // 获取参数
        String clientName = APIContextUtil.getHttpServletRequest().getParameter("client_name");
        // Client packages are looked for in the "client" folder under the manager data home,
        // joined with the name taken from the client_name request parameter.
        String clientTmpDir = EnvUtil.getManagerDataHome() + File.separator + "client";


        File clientFile = new File(clientTmpDir + File.separator + clientName);
        // The file is accepted only if it exists and checkFilepath accepts the supplied name; both
        // failures produce the same error, and the name is passed through replaceBlank before it
        // is logged.
        if (!clientFile.exists() || !ValidateUtil.checkFilepath(clientName)) {
            LOG.error("Client {} is not exist.", StringHelper.replaceBlank(clientName));
            throw new InternalServerException("01-5000018", "RESID_OM_API_CLUSTER_0064");
        }

        // 下载客户端安装包文件
        boolean isSucess = false;
        try {
            // The canonical path is handed to the download helper, while the attachment keeps the
            // file's own name; its last argument is true here, unlike the template and client-info
            // downloads, which pass false.
            isSucess = DownloadFileUtil.downloadFile(APIContextUtil.getHttpServletResponse(),
                    clientFile.getCanonicalPath(), clientFile.getName(), true);
        } catch (IOException e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000018", "RESID_OM_API_CLUSTER_0064");
        }
        // The helper reports failure by returning false as well as by throwing IOException, so
        // both outcomes map to the same error.
        if (!isSucess) {
            throw new InternalServerException("01-5000018", "RESID_OM_API_CLUSTER_0064");
        }
    }
    
    /**
     * 客户端创建请求
     *
     * @param clusterId 集群Id
     * @param clientCreateRequest 客户端创建请求
     * @return APIClientCreateAsynResponse
     * @see [类、类#方法、类#成员]
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIClientCreateAsynResponse createClusterClientAsyn(int clusterId,
            APIClientCreateRequest clientCreateRequest) {
        // 判断集群是否存在
        clusterService.checkClusterExist(clusterId);
        
        // Returns as soon as the task is queued; callers then poll getClusterClientProgress with
        // this id instead of blocking as createCluserClient does.
        int clientId = clientCreateTaskProcessor.processTask(clusterId, clientCreateRequest);
        
        APIClientCreateAsynResponse response = new APIClientCreateAsynResponse();
        response.setClientId(clientId);
        
        return response;
    }
    
    /**
     * 查询客户端创建进度
     *
     * @param clusterId 集群Id
     * @param clientId 客户端创建任务Id
     * @return APIClientCreateProgress
     * @see [类、类#方法、类#成员]
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIClientCreateProgress getClusterClientProgress(int clusterId, int clientId) {
        // 判断集群是否存在
        clusterService.checkClusterExist(clusterId);
        
        // Progress is looked up by task id alone; the cluster id only serves the existence check
        // above.
        return clientCreateTaskProcessor.getTaskProgress(clientId);
    }
    
    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIClientInfo> getClusterClientPlatform(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
        clusterService.checkClusterExist(clusterId);
        
        // The platform list is not filtered by cluster; the cluster id is used only to confirm the
        // cluster exists.
        return clusterService.getClientPlatform();
    }
    
    /**
     * 集群安装模板导出请求
     *
     * @param clusterId 集群Id
     * @return APIExportResponse
     * @see [类、类#方法、类#成员]
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIExportResponse exportCluserTemplate(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
        clusterService.checkClusterExist(clusterId);
        
        Cluster cluster = null;
        try {
            // The controller supplies the cluster in its install-template form, which is then
            // reshaped into the web-layer model for XML output.
            cluster = controllerClient.getInstallTemplate(clusterId);
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000012", "RESID_OM_API_CLUSTER_0058");
        }

        // 将cluster转换为web层cluster
        com.huawei.bigdata.om.web.model.cluster.Cluster webCluster = new com.huawei.bigdata.om.web.model.cluster.Cluster();
        // filterCluster changes the controller cluster in place, and it must run before
        // convertFrom so the web model is built from the filtered data.
        ClusterModelConverter.filterCluster(cluster);
        webCluster.convertFrom(cluster);

        // 添加版本号到模版中
        webCluster.setVersion(Constants.MANAGER_PRODUCT_VERSION);
        
        // Old template files in the download directory are cleared before a new one is written, so
        // at most the newest export is expected to remain.
        String downloadDir = APIContextUtil.getWebClient().getDownloadDir();
      //如果下载tmp文件夹里有旧的安装模版，清除
        clusterService.cleanTmpInstallTempletFile(downloadDir);
        // The millisecond timestamp gives each export its own file name, so a later export does
        // not reuse the name of an earlier one.
        String fileName = String.format(Locale.ENGLISH, INSTALL_TEMPLET_FILE_FORMAT,
                System.currentTimeMillis());
        String filePath = downloadDir + File.separator + fileName;

        // objectToXml reports failure by returning false, and no file name is returned to the
        // caller in that case.
        if (!XMLUtils.objectToXml(webCluster, filePath)) {
            LOG.error("");
            throw new InternalServerException("01-5000012", "RESID_OM_API_CLUSTER_0058");
        }
        
        APIExportResponse exportResponse = new APIExportResponse();
        // Only the bare file name is returned; the caller passes it back as the file_name
        // parameter of downloadCluserTemplate.
        exportResponse.setFileName(fileName);
        
        return exportResponse;
    }
    
    /**
     * 集群安装模板下载请求
     *
     * @see [类、类#方法、类#成员]
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void downloadCluserTemplate() {   
        // 获取fileName
        String fileName = APIContextUtil.getHttpServletRequest().getParameter("file_name");
        
        // A new SimpleDateFormat is built per call because instances of that class are not safe to
        // share between request threads; the formatted time is used only for the attachment name.
        String simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(
                new Date());
        // The stored file keeps its millisecond name, and the caller receives it under this
        // timestamped name instead.
        String exportName = String.format(Locale.ENGLISH, INSTALL_TEMPLET_FILE_FORMAT, simpleDateFormat);

        // 从系统中获取预定义的缓存目录，与fileName拼接后缓存文件路径
        String downloadDir = APIContextUtil.getWebClient().getDownloadDir();
        String filePath = downloadDir + File.separator + fileName;
        
        // 判断文件是否存在
        File file = new File(filePath);
        // The existence test is made on the path joined from the raw parameter, and checkFilepath
        // must also accept the name before anything is sent.
        if (!file.exists() || !ValidateUtil.checkFilepath(fileName)) {
            LOG.error("File not exists, file name is {}", StringHelper.replaceBlank(fileName));
            throw new InternalServerException("01-5000026", "RESID_OM_API_CLUSTER_0043");
        }
        // 下载文件
        if (!DownloadFileUtil.downloadFile(APIContextUtil.getHttpServletResponse(), filePath, exportName, false)) {
            throw new InternalServerException("01-5000013", "RESID_OM_API_CLUSTER_0059");
        }
    }

    /**
     * 集群安装模板配置导入请求
     *
     * @param file 配置文件
     * @return APIClusterImportResponse
     * @see [类、类#方法、类#成员]
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIClusterImportResponse importCluserTemplate(
            @ApiParam(value = "集群安装模板", required = true) @RequestParam("file") MultipartFile file) {
        // Parsing and validation of the uploaded template happen entirely in the service, whose
        // response is returned unchanged.
        APIClusterImportResponse importResponse = clusterService.importInstallTemplateFile(file);
        
        return importResponse;
    }

    /**
     * 集群配置导出
     *
     * @param clusterId 集群Id
     * @return APIExportResponse
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIExportResponse exportClusterConfigs(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {

        clusterService.checkClusterExist(clusterId);
        // The service writes the export and returns only the file name; downloadConfigFile is the
        // matching download step.
        String fileName = clusterService.exportClusterConfigFile(clusterId);
        APIExportResponse reponse = new APIExportResponse();
        reponse.setFileName(fileName);
        return reponse;
    }
    
    /**
     * 下载配置文件
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void downloadConfigFile() {   
        // Takes no arguments; choosing and streaming the file is left to
        // clusterService.downloadConfigFile.
        clusterService.downloadConfigFile();
    }
    
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse synchronizeClustersConfig() {
        
        long commandId;
        
        try {
            // Syncs configurations for all clusters at once, producing a single command id.
            commandId = controllerClient.synchronizeClustersConfigurations();
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000010", "RESID_OM_API_CLUSTER_0056");
        }
        
        clusterService.processCommandId(commandId);
        
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        
        return response;
    }
    
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIMPPDBClientManageResponse getMPPDBClientInfo(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId) {
        Cluster cluster = clusterService.getCluster(clusterId);
        if (cluster == null) {
            LOG.error("Cluster {} is not found.", clusterId);
            throw new ResourceNotFoundException("01-4040001", "RESID_OM_API_CLUSTER_0040");
        }

        // The query condition comes from the service and is passed to the controller unchanged.
        MPPDBClientQueryCondition mppdbClientQueryCondition = mppdbClientManageResourceService
                .buildMPPDBClientManageQueryCondition();

        APIMPPDBClientManageResponse mppdbClientManageResponse = new APIMPPDBClientManageResponse();
        // This controller call sits in no try block, so its exceptions are not mapped to the
        // internal-error codes used elsewhere.
        QueryMPPDBClientInfos queryMPPDBClientInfos = controllerClient.getMPPDBClientInfo(clusterId,
                mppdbClientQueryCondition);

        // A null result becomes an empty response with total count 0 instead of an error.
        if (queryMPPDBClientInfos == null) {
            /* 没有获取到数据返回空 */
            mppdbClientManageResponse.setTotalCount(0);
            List<APIMPPDBClientInfo> apimppdbClientInfos = new ArrayList<>();
            mppdbClientManageResponse.setApimppdbClientInfos(apimppdbClientInfos);
            return mppdbClientManageResponse;
        }

        mppdbClientManageResponse
                .setApimppdbClientInfos(MPPDBClientInfoModelConverter.convert2APIMPPDBClientInfos(queryMPPDBClientInfos.getMppdbClientInfoModels()));
        // The total count is copied from the controller result rather than computed from the
        // converted list.
        mppdbClientManageResponse.setTotalCount(queryMPPDBClientInfos.getTotalCount());

        return mppdbClientManageResponse;
    }
    
    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIMPPDBClientCnInfo> getMPPDBClientAllCnInfos(@ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId) {
        Cluster cluster = clusterService.getCluster(clusterId);
        if (cluster == null) {
            LOG.error("Cluster {} is not found.", clusterId);
            throw new ResourceNotFoundException("01-4040001", "RESID_OM_API_CLUSTER_0040");
        }
        // As above, this call is not wrapped, so controller exceptions propagate unmapped.
        List<MPPDBClientCnInfoModel> cnHostnames = controllerClient.getMPPDBClientCns(clusterId);
        List<APIMPPDBClientCnInfo> cnInfoList = new ArrayList<>();
        // Only the host name of each entry is copied; a null result gives an empty list.
        if (cnHostnames != null) {
            for (MPPDBClientCnInfoModel cnInfoModel : cnHostnames) {
                APIMPPDBClientCnInfo apimppdbClientCnInfo = new APIMPPDBClientCnInfo();
                apimppdbClientCnInfo.setCnHostname(cnInfoModel.getCnHostname());
                cnInfoList.add(apimppdbClientCnInfo);
            }
        }
        return cnInfoList;
    }
    
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIClientAdminResponse getClusterClientInfos(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId) {

        APIClientAdminResponse apiClientAdminResponse = new APIClientAdminResponse();
        List<ClientInfoModel> clientInfoModels;
        try {
            // No existence check is made for the cluster; an unknown id depends on the
            // controller's reply.
            clientInfoModels = controllerClient.getClusterClientInfos(clusterId);
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000029", "RESID_OM_API_CLIENT_ADMIN_0001");
        }
        // A null list is answered with an empty page and count 0, while exportClientInfos treats
        // the same case as an error.
        if (clientInfoModels == null) { // 没有获取到配置的客户端数据，返回空
            apiClientAdminResponse.setTotalCount(0);
            List<APIClusterClientInfo> apiClusterClientInfos = new ArrayList<>();
            apiClientAdminResponse.setClients(apiClusterClientInfos);
            return apiClientAdminResponse;
        }
        List<APIClusterClientInfo> apiClusterClientInfos = ClusterModelConverter.convert2APIClusterClientInfo(clientInfoModels);
        // 过滤
        ClientInfoQueryCondition queryCondition = clusterService.buildClientInfoQueryCondition();
        // filter and sort are called for their effect on apiClusterClientInfos, so the order
        // filter, then sort, then page decides what ends up on the returned page.
        clusterService.filter(apiClusterClientInfos, queryCondition);
        // 排序
        clusterService.sort(apiClusterClientInfos, queryCondition);
        // 分页
        List<APIClusterClientInfo> pagedClients = clusterService.page(apiClusterClientInfos, queryCondition);
        apiClientAdminResponse.setClients(pagedClients);
        // The total is taken after filtering but before paging: 30 clients of which 12 match the
        // filter, with a page size of 10, give 10 entries and a total of 12.
        apiClientAdminResponse.setTotalCount(apiClusterClientInfos.size());
        return apiClientAdminResponse;
    }

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void addClientInfo(
            @ApiParam(value = "集群ID",required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "客户端信息",required = true) @RequestBody APIClusterClientInfo clientInfo) {

        // New clients have no id yet, so the placeholder CLIENT_VIRTUAL_ID (-1) is passed to the
        // check in its place.
        clusterService.verifClientInfo(CLIENT_VIRTUAL_ID, clusterId, clientInfo, ClientOperatTypeEnum.ADD);
        // The model's client id is left as the converter sets it; updateClientInfo sends the same
        // model shape but overwrites the id with the path value.
        ClientInfoModel clientInfoModel = ClusterModelConverter.convert2clientInfoModel(clusterId, clientInfo);
        try {
            // Adding and updating share one controller call, and this method differs from
            // updateClientInfo only in the id handling and the error code.
            controllerClient.addOrUpdateClientInfo(clientInfoModel);
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000031", "RESID_OM_API_CLIENT_ADMIN_0003");
        }
    }

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void delClientInfo(
            @ApiParam(value = "集群ID",required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "客户端信息",required = true) @RequestBody List<String> clientIds) {
        // The ids are wrapped in ListString for the controller call as received, with no check in
        // this method.
        ListString listString = new ListString();
        listString.setList(clientIds);
        try {
            controllerClient.delClientInfoById(clusterId, listString);
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000032", "RESID_OM_API_CLIENT_ADMIN_0004");
        }
    }

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateClientInfo(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "客户端ID", required = true) @PathVariable(value = "client_id") long clientId,
            @ApiParam(value = "客户端信息", required = true) @RequestBody APIClusterClientInfo clientInfo) {
        clusterService.verifClientInfo(clientId, clusterId, clientInfo, ClientOperatTypeEnum.UPDATE);

        ClientInfoModel clientInfoModel = ClusterModelConverter.convert2clientInfoModel(clusterId, clientInfo);
        // The id from the path replaces whatever the converted body carried, so the path decides
        // which client is updated.
        clientInfoModel.setClientId(clientId);

        try {
            controllerClient.addOrUpdateClientInfo(clientInfoModel);
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000033", "RESID_OM_API_CLIENT_ADMIN_0005");
        }
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIExportResponse exportClientInfos(int clusterId) {
        List<ClientInfoModel> clientInfoModels;
        try {
            clientInfoModels = controllerClient.getClusterClientInfos(clusterId);
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000029", "RESID_OM_API_CLIENT_ADMIN_0001");
        }
        // 没有获取到数据，返回错误
        if (null == clientInfoModels || clientInfoModels.isEmpty()) {
            throw new InternalServerException("01-5000034", "RESID_OM_API_CLIENT_ADMIN_0006");
        }

        List<APIClusterClientInfo> apiClusterClientInfos = ClusterModelConverter.convert2APIClusterClientInfo(clientInfoModels);

        // 过滤
        ClientInfoQueryCondition queryCondition = clusterService.buildClientInfoQueryCondition();
        // The export applies the same filter as the listing but no sorting or paging, so every
        // matching client is written.
        clusterService.filter(apiClusterClientInfos, queryCondition);

        // The service writes the export file and returns its name for use with
        // downloadClientInfoData.
        APIExportResponse apiExportResponse = clusterService.exportClientInfos(apiClusterClientInfos);

        return apiExportResponse;
    }

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void downloadClientInfoData() {
        HttpServletRequest httpServletRequest = APIContextUtil.getHttpServletRequest();
        String filename = httpServletRequest.getParameter("file_name");
        
        // An empty or missing name is rejected before the path is checked.
        if (StringUtils.isEmpty(filename)) {
            LOG.error("Download client info data file_name is empty.");
            throw new InternalServerException("01-4000046", "RESID_OM_API_CLIENT_ADMIN_0008");
        }

        // 文件名不得跳出下载目录
        if (!ValidateUtil.checkFilepath(filename)) {
            LOG.error("Download client info data file_name is invalid.");
            throw new InternalServerException("01-4000046", "RESID_OM_API_CLIENT_ADMIN_0008");
        }

        // The folder constant and the name are joined by plain concatenation, with no separator
        // added here; the file is not tested for existence first, so a missing file shows up as a
        // false return from downloadFile.
        String filePath = ClientAdminConstants.CLIENTS_DOWNLOAD_FOLDER + filename;
        if (!DownloadFileUtil.downloadFile(APIContextUtil.getHttpServletResponse(), filePath, filename, false)) {
            LOG.error("An exception occurred while download client info file.");
            throw new InternalServerException("01-5000036", "RESID_OM_API_CLIENT_ADMIN_0009");
        }
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIClusterGlobalConfigs getClusterGlobalConfig(int clusterId) {
        clusterService.checkClusterExist(clusterId);
        // A missing "task" parameter is null and fails the equality test, which selects the
        // modified configurations.
        String taskType = APIContextUtil.getHttpServletRequest().getParameter("task");

        ConfigurationsSummary summary;
        try {
            if (StringUtils.equals(taskType, ALL_NON_UNIFORM_VALUES)) {
                // Both branches pass the request language, so the returned configuration summary
                // can depend on the caller's locale.
                summary = controllerClient.getClusterNonUniformConfigs(clusterId, APIContextUtil.getLanguage());
            } else {
                summary = controllerClient.getClusterModifiedConfigs(clusterId, APIContextUtil.getLanguage());
            }
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000033", "RESID_OM_API_CLUSTER_0094");
        }
        try {
            // Conversion can throw UnknownHostException, which is mapped to the same code as in
            // updateConfigs.
            return ClusterModelConverter.convert2APIClusterGlobalConfigs(summary);
        }
        catch (UnknownHostException e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("01-4000017", "RESID_OM_API_CLUSTER_0017");
        }
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIClusterHistoryConfigurations getClusterHistoryConfig(int clusterId) {
        clusterService.checkClusterExist(clusterId);
        // The service builds the paging and filter condition, which is passed to the controller as
        // it is.
        HistoryConfigQueryCondition historyConfigQueryCondition = clusterService.buildHistoryConfigQueryCondition();

        ClusterHistoryConfigurations clusterHistoryConfigurations;
        try {
            clusterHistoryConfigurations = controllerClient.getClusterHistoryConfigurations(clusterId, historyConfigQueryCondition);
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000031", "RESID_OM_API_CLUSTER_0090");
        }
        // The controller result is converted without a null check, unlike
        // getClusterHistoryConfigDetail.
        return ClusterModelConverter.convert2APIClusterHistoryConfigurations(clusterHistoryConfigurations);
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIClusterHistoryConfigs getClusterHistoryConfigDetail(int clusterId, int configId) {
        clusterService.checkClusterExist(clusterId);
        ClusterHistoryConfigs clusterHistoryConfigs;
        try {
            clusterHistoryConfigs = controllerClient.getHistoryConfigs(clusterId, configId);
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000032", "RESID_OM_API_CLUSTER_0092");
        }

        // A null detail means the configuration id is unknown for this cluster and becomes a
        // not-found error.
        if (null == clusterHistoryConfigs) {
            throw new ResourceNotFoundException("01-4040007", "RESID_OM_API_CLUSTER_0093");
        }

        try {
            return ClusterModelConverter.convert2APIClusterHistoryConfigs(clusterHistoryConfigs);
        }
        catch (UnknownHostException e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("01-4000017", "RESID_OM_API_CLUSTER_0017");
        }
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse restoreClusterHistoryConfig(int clusterId, APIConfigIdList configIdList) {
        clusterService.checkClusterExist(clusterId);
        long commandId;
        try {
            // The restore object is built inside the try, so a failure while building it maps to
            // the same error code as a failed restore.
            HistoryConfigRestore historyConfigRestore = new HistoryConfigRestore();
            historyConfigRestore.setConfigIds(configIdList.getConfigIds());
            commandId = controllerClient.restoreConfigurations(clusterId, historyConfigRestore);
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000030", "RESID_OM_API_CLUSTER_0089");
        }
        // Restoring runs asynchronously: the command id is handed to processCommandId and then
        // returned with 202.
        clusterService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * Reached from updateCluster only when the controller returned a result whose data is false.
     * The controller's code and message are passed on unchanged inside the chosen exception type.
     */
    private void processUpdateClusterProperties(ResponseResult<Boolean> result) {
        // A blank code cannot be matched to a category, so it becomes an internal error that still
        // carries the blank code and the controller's message.
        if (StringUtils.isBlank(result.getCode())) {
            throw new InternalServerException(result.getCode(), result.getMessage());
        }
        
        // The not-found code gives ResourceNotFoundException; the three listed codes share the
        // default branch, so they and any unknown code all become InvalidParameterException, e.g.
        // "01-4000039" yields an InvalidParameterException with the controller's message.
        switch (result.getCode()) {
            case "01-4040001":
                throw new ResourceNotFoundException(result.getCode(), result.getMessage());
            case "01-4000039":
            case "01-4000048":
            case "01-4000049":
            default:
                throw new InvalidParameterException(result.getCode(), result.getMessage());
        }
    }
}
