package com.huawei.bigdata.om.web.client;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.node.NodeDiscoveryResult;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.DiscoveryDefinition;
import com.huawei.bigdata.om.controller.api.model.OMSNode;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.SimpleCommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;
import com.huawei.bigdata.om.web.model.cluster.Node;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.client.GetClientConfigurationsRequest;
import com.huawei.bigdata.om.web.model.proto.client.GetClientInstallPackageResponse;
import com.huawei.bigdata.om.web.model.proto.cluster.ClusterCreateRequest;
import com.huawei.bigdata.om.web.model.proto.cluster.ClusterSetupResponse;
import com.huawei.bigdata.om.web.model.proto.cluster.GetClusterRequest;
import com.huawei.bigdata.om.web.model.proto.cluster.GetClusterResponse;
import com.huawei.bigdata.om.web.model.proto.cluster.GetClustersResponse;
import com.huawei.bigdata.om.web.model.proto.config.SaveConfigurationsRequest;
import com.huawei.bigdata.om.web.model.proto.config.SynchronizeConfigurationsRequest;
import com.huawei.bigdata.om.web.model.proto.host.NodeDiscoveryRequest;
import com.huawei.bigdata.om.web.model.proto.host.NodeDiscoveryResponse;
import com.huawei.bigdata.om.web.model.proto.progress.ProgressResponse;
import com.huawei.bigdata.om.web.model.proto.roleinstance.RefreshQueuesRequest;
import com.huawei.bigdata.om.web.model.proto.roleinstance.RefreshQueuesResponse;
import com.huawei.bigdata.om.web.util.ClientUtil;
import com.huawei.bigdata.om.web.util.ConverterUtil;
import com.huawei.bigdata.om.web.util.CreationUtil;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client for Manager controller interaction
 */
public class WebClient implements Serializable
{
    private static final long serialVersionUID = 881452841173312253L;

    private static final Logger LOG = LoggerFactory.getLogger(WebClient.class);

    // 安装模板文件名,有xml、xsd两个文件
    private static final String INSTALL_TEMPLET_FILE = "installTemplet.xml";

    private static final String INSTALL_TEMPLET_XSD_FILE = "installTemplet.xsd";

    private static final String TEMPLATE_OPERATOR_TYPE_ADD = "add";

    private static final String TEMPLATE_OPERATOR_TYPE_MODIFY = "modify";

    private static final String TEMPLATE_COMPARE_TYPE_LOW = "0";

    private static final String TEMPLATE_COMPARE_TYPE_HIGH = "1";

    private static final String[] TOPTYPE = {"0", "1", "2"};

    private static final String AVERAGE = "Average";

    private static final String SUM = "Sum";

    // 安装模板目录名称，位于Manager数据目录下
    private static final String INSTALL_TEMPLET = "installTemplet";

    private static final String IP_PORT_FORMAT_RULE = "^[0-9\\.]+$";

    private static final String IS_APPLY_TRUE = "true";

    private static final int RULENAME_MAXSIZE = 50;

    // 最小规则名称长度
    private static final int RULENAME_MINSIZE = 6;

    // Controller主目录环境变量名
    private static final String CONTROLLER_HOME = "CONTROLLER_HOME";

    private static final String LAUNCHER_SCRIPT = "sbin/scriptLauncher.sh";

    private static final String RESTART_CONTROLLER_OMM_SCRIPT = "sbin/restartControllerAndOMM.sh";

    private static final String SPLIT_FLAG = ";";

    private static final String MONITOR_TYPE_SERVICE = "Service";

    // 默认的最大值上限
    private static final BigDecimal DEFAULT_MAXVALUE = new BigDecimal(100);

    // 默认的最小值下限
    private static final BigDecimal DEFAULT_MINVALUE = new BigDecimal(0);

    private static final int BASELINEVALUE_VALUE_MAX_SPLIT_CNT = 100;

    // SHILED_ALARM的值为true
    private static final String SHILED_ALARM_TRUE = "true";

    // double类型
    private static final String DEFAULT_DOUBLE = "double";

    // float类型
    private static final String DEFAULT_FLOAT = "float";

    // long类型
    private static final String DEFAULT_LONG = "long";

    // 单位百分数
    private static final String UNIT_PERCENT = "%";

    private static final int INCORRECT_PWD_CODE = 6100013;

    private static final int NO_USER_CODE = 6100012;

    // 告警级别为紧急
    private static final String ALARM_LEVEL_CRITICAL = "1";

    // 告警级别为重要
    private static final String ALARM_LEVEL_MAJOR = "2";

    // 告警级别为次要
    private static final String ALARM_LEVEL_MINOR = "3";

    // 告警级别为提示
    private static final String ALARM_LEVEL_WARNING = "4";

    // MM-dd时间格式
    private static final String DATE_FORMAT_MMDD = "MM-dd";

    // HH:mm时间格式
    private static final String DATE_FORMAT_HHMM = "HH:mm";

    private static final String DATE_FORMAT_POINT = "24:00";

    // 时间类型，周末
    private static final String APPLY_DATE_WEEKEND = "weekend";

    // 时间类型，工作日
    private static final String APPLY_DATE_WORKDAY = "workday";

    // 时间类型，每天
    private static final String APPLY_DATE_EVERYDAY = "everyday";

    // 布尔值为true
    private static final String APPLY_TRUE = "true";

    // 布尔值为false
    private static final String APPLY_FALSE = "false";

    // 内部错误
    private static final int ERRORCODE = 500;

    private static final int MIN_HITNUMBER = 1;

    private static final int DEFAULT_HITNUMBER = -1;

    // 默认产品
    private static final String DEFAULT_PRODUCT = "HD";

    /**
     * This field and clientContext are transient, so both are null in a deserialized instance
     * until it is built again through the constructor.
     */
    private transient Client controllerClient = null;

    private static final int SUCCESS_CODE = 0;

    private Object backupCluster;

    private static final String DEFAULT_STACK = "DEFAULT_STACK";

    private transient WebContext clientContext = null;

    public static final String IS_SECOND_AUTHORIZATION = "is_second_authorization";

    /**
     * Get working directory
     * 
     * @return working directory
     */
    public String getDownloadDir()
    {
        // The path always ends with a separator so that callers can append a file name directly.
        String downLoadDir = EnvUtil.getManagerDataHome() + File.separator + INSTALL_TEMPLET + File.separator;
        File file = new File(downLoadDir);
        // A failed mkdirs is only logged. The path is still returned, and a later file access
        // fails instead.
        if (!file.exists() && !file.mkdirs())
        {
            LOG.error("Failed to create dir {}.", downLoadDir);
        }
        return downLoadDir;
    }

    /**
     * Web client constructor
     * 
     * @param controllerClient controller client
     * @param clientContext client context
     */
    public WebClient(Client controllerClient, WebContext clientContext)
    {
        this.clientContext = clientContext;
        this.controllerClient = controllerClient;
    }

    /**
     * Create clusters
     * 
     * @param request RESTful request message body
     * @return RESTful response message body
     */
    public RESTResponse<ClusterSetupResponse> createCluster(ClusterCreateRequest request, String language)
    {
        RESTResponse<ClusterSetupResponse> response = new RESTResponse<ClusterSetupResponse>(
            new ClusterSetupResponse());

        Cluster existCluster = null;

        // 校验clusterId是否已经存在
        try
        {
            // The id goes through String.valueOf and then Integer.valueOf, so a null or
            // non-numeric id throws here. Any lookup failure is answered with -7, the same code as
            // an existing cluster.
            existCluster = controllerClient.getClusterInfoById(Integer.valueOf(String.valueOf(request.getClusterId())));
        }
        catch (Exception e)
        {
            response.updateResponseInfo(language, -7L, controllerClient);
            return response;
        }

        // A cluster that already has this id is rejected before anything is sent to the
        // controller.
        if (existCluster != null)
        {
            response.updateResponseInfo(language, -7L, controllerClient);
            return response;
        }

        String clusterName = request.getCluster().getName();
        // Only a null name is rejected here; an empty name passes on to the converter.
        if (clusterName == null)
        {
            response.updateResponseInfo(language, -5L, controllerClient);
            return response;
        }

        // The credentials are copied onto the cluster description before conversion so that
        // ConverterUtil.getCluster receives them.
        request.getCluster().setUserName(request.getUserName());
        request.getCluster().setPassword(request.getPassword());

        Cluster cluster = null;
        LOG.info("received cluster create request from user {}", clientContext.getPrincipal().getName());

        try
        {
            // Conversion and the start-after-install flag share one try block. An
            // IllegalParameterException from either ends the request with RESID_OM_COMMON_0002,
            // and createCluster is never called.
            cluster = ConverterUtil.getCluster(request.getCluster());
            setWhetherStartAfterInstall(request.getStartAfterInstall(), cluster);
        }
        catch (IllegalParameterException e)
        {
            response.setErrorDescription(language, "RESID_OM_COMMON_0002");
            response.setState(State.FAILED);

            LOG.error(e.getMessage());
            return response;
        }
        // The product is always set on the converted cluster, not taken from the request.
        cluster.setProduct(getProduct());

        long commandId = controllerClient.createCluster(cluster);
        LOG.info("command id returned from controller is {}", commandId);

        // The response state is derived from the returned command id.
        response.updateResponseInfo(language, commandId, controllerClient);
        LOG.info("sending cluster create response with state {}", response.getState());

        return response;
    }

    /**
     * Create cluster in cloud
     * 
     * @param request RESTful request message body
     * @return RESTful response message body
     */
    public RESTResponse<ClusterSetupResponse> createClusterInCloud(ClusterCreateRequest request, String language)
    {
        // This runs the same checks in the same order as createCluster; only the controller call
        // differs.
        RESTResponse<ClusterSetupResponse> cloudCreateResponse =
            new RESTResponse<ClusterSetupResponse>(new ClusterSetupResponse());

        Cluster existCluster;
        try
        {
            existCluster = controllerClient.getClusterInfoById(Integer.valueOf(String.valueOf(request.getClusterId())));
        }
        catch (Exception e)
        {
            cloudCreateResponse.updateResponseInfo(language, -7L, controllerClient);
            return cloudCreateResponse;
        }

        if (existCluster != null)
        {
            cloudCreateResponse.updateResponseInfo(language, -7L, controllerClient);
            return cloudCreateResponse;
        }

        String clusterName = request.getCluster().getName();
        if (clusterName == null)
        {
            cloudCreateResponse.updateResponseInfo(language, -5L, controllerClient);
            return cloudCreateResponse;
        }

        request.getCluster().setUserName(request.getUserName());
        request.getCluster().setPassword(request.getPassword());

        LOG.info("received cluster create in cloud request from user {}", clientContext.getPrincipal().getName());

        Cluster cluster;

        try
        {
            cluster = ConverterUtil.getCluster(request.getCluster());
            setWhetherStartAfterInstall(request.getStartAfterInstall(), cluster);
        }
        catch (IllegalParameterException e)
        {
            cloudCreateResponse.setErrorDescription(language, "RESID_OM_COMMON_0002");
            cloudCreateResponse.setState(State.FAILED);
            LOG.error(e.getMessage());
            return cloudCreateResponse;
        }
        cluster.setProduct(getProduct());

        long commandId = controllerClient.createClusterInCloud(cluster);
        LOG.info("command id returned from controller is {}", commandId);

        cloudCreateResponse.updateResponseInfo(language, commandId, controllerClient);
        LOG.info("sending cluster create response with state {}", cloudCreateResponse.getState());

        return cloudCreateResponse;
    }

    /**
     * Null or empty input means start after install. The match ignores case, so "TRUE" gives true
     * and "False" gives false. Any other value, such as "no" or "0", also gives true, so only the
     * word false turns automatic start off.
     */
    private void setWhetherStartAfterInstall(String startAfterInstallStr, Cluster cluster)
    {
        // 默认安装后自动启动
        boolean startAfterInstall = true;
        if (StringUtils.isEmpty(startAfterInstallStr))
        {
            cluster.setStartAfterInstall(startAfterInstall);
            return;
        }

        startAfterInstallStr = startAfterInstallStr.toLowerCase();
        switch (startAfterInstallStr)
        {
            case IS_APPLY_TRUE:
                startAfterInstall = true;
                break;
            case APPLY_FALSE:
                startAfterInstall = false;
                break;
            default:
                startAfterInstall = true;
        }

        cluster.setStartAfterInstall(startAfterInstall);
    }

    /**
     * Discover node
     * 
     * @param nodeDiscoveryRequest node discover request object
     * @return RESTful response message body
     */
    public RESTResponse<NodeDiscoveryResponse> discoverNodes(NodeDiscoveryRequest nodeDiscoveryRequest, String language)
    {
        LOG.info("Discovery nodes enter.");

        RESTResponse<NodeDiscoveryResponse> restResponse = new RESTResponse<NodeDiscoveryResponse>(
            new NodeDiscoveryResponse());

        // NEW starts a discovery, and IN_PROGRESS polls the discovery with the request id. Any
        // other state, including null, stops that discovery.
        if (nodeDiscoveryRequest.getState() == State.NEW)
        {
            DiscoveryDefinition def = ConverterUtil.getDiscoveryDefinition(nodeDiscoveryRequest.getPattern());

            def.setUserName(nodeDiscoveryRequest.getUserName());
            def.setPassword(nodeDiscoveryRequest.getPassword());

            long reqId = controllerClient.discoverNodes(def);
            restResponse.updateResponseInfo(language, reqId, controllerClient);

            return restResponse;
        }
        else if (nodeDiscoveryRequest.getState() == State.IN_PROGRESS)
        {
            NodeDiscoveryResult nodeDiscoveryResult;
            try
            {
                nodeDiscoveryResult = controllerClient.queryNodeDiscoveryResult(nodeDiscoveryRequest.getId());
                restResponse = ConverterUtil.convertToNodeDiscoveryResponse(nodeDiscoveryResult, language);
            }
            catch (Exception e)
            {
                LOG.error("fail to inquire about Node Discovery process.");
                restResponse.setState(State.STOPPED);
                restResponse.setId(nodeDiscoveryRequest.getId());
                return restResponse;
            }
            // Nodes are enriched only after a successful conversion. The id is set afterwards
            // because the response was replaced by the converter's object.
            rebuildNodeDiscoveryResponse(restResponse.getResObj());
            restResponse.setId(nodeDiscoveryRequest.getId());

            return restResponse;
        }
        else
        {
            CommandProfile commandProfile = controllerClient.stopDiscovery(nodeDiscoveryRequest.getId());

            restResponse.setState(State.STOPPED);
            restResponse.setId(commandProfile.getId());

            LOG.info("Discovery nodes exit.");
            return restResponse;
        }

    }

    /**
     * Sets the dual-mode flag and marks discovered nodes that are also OMS nodes. The controller
     * is queried each time this runs.
     */
    private void rebuildNodeDiscoveryResponse(NodeDiscoveryResponse nodeDiscoveryResponse)
    {
        LOG.info("Rebuild nodes enter.");
        Collection<Node> nodeList = nodeDiscoveryResponse.getNodeList();

        // 给NodeDiscoveryResponse中的isDoubleModel属性赋值
        if (isDoubleModel())
        {
            nodeDiscoveryResponse.setIsDoubleModel(true);
        }

        List<OMSNode> omsNodeList = controllerClient.getOMSNodeList();

        // 将OMSNode上特有的属性赋值给新安装的Node
        this.updateOMSNodes(nodeList, omsNodeList);
    }

    public void updateOMSNodes(Collection<Node> nodeList, List<OMSNode> omsNodeList)
    {
        // If either list is null or empty, no node is marked.
        if (CollectionUtils.isEmpty(nodeList) || CollectionUtils.isEmpty(omsNodeList))
        {
            LOG.warn("The nodeList or omsNodeList is empty.");
            return;
        }
        // Nodes are matched to OMS nodes by exact IP string, which costs nodes times OMS nodes
        // comparisons. If several OMS entries share an IP, the HA status of the last one wins.
        for (Node node : nodeList)
        {
            for (OMSNode omsNode : omsNodeList)
            {
                if (StringUtils.equals(node.getIpAddress(), omsNode.getIp()))
                {
                    node.setIsOMSNode(true);
                    node.setOmsHaStatus(omsNode.getOmsHaStatus().getType());
                }
            }
        }
    }

    /**
     * 判断是否为双机模式
     * 
     * @return true为双机模式
     */
    public boolean isDoubleModel()
    {
        boolean doubleModel = controllerClient.isDoubleModel();
        LOG.info("Is double mode: {}.", doubleModel);
        return doubleModel;
    }

    /**
     * Get client context
     * 
     * @return client context
     */
    public WebContext getClientContext()
    {
        return clientContext;
    }

    /**
     * get cluster information
     * 
     * @param getClusterRequest cluster request
     * @return GetClusterResponse
     */
    public GetClusterResponse getCluster(GetClusterRequest getClusterRequest)
    {
        // The request argument is not read. Only the first cluster the controller returns is
        // described, and a null or empty list yields FAILED.
        ArrayList<Cluster> clusters = controllerClient.getClusters();
        GetClusterResponse getClusterResponse = new GetClusterResponse();

        if (clusters == null || clusters.isEmpty())
        {
            getClusterResponse.setState(State.FAILED);
            return getClusterResponse;
        }
        Cluster controllerCluster = clusters.get(0);
        getClusterResponse.setClusterId(controllerCluster.getId());
        getClusterResponse.setName(controllerCluster.getName());
        getClusterResponse.setDescription(controllerCluster.getDescription());
        getClusterResponse.setStack(controllerCluster.getStack());
        getClusterResponse.setState(State.COMPLETE);
        getClusterResponse.setVersion(controllerCluster.getVersion());

        return getClusterResponse;
    }

    /**
     * get clusters information
     * 
     * @return GetClustersResponse
     */
    public GetClustersResponse getClusters()
    {
        Collection<Cluster> controllerClusters = controllerClient.getClusters();
        GetClustersResponse getClustersResponse = new GetClustersResponse();

        // Only null means failure. An empty collection yields COMPLETE with no clusters.
        if (controllerClusters == null)
        {
            LOG.error("Get clusters failed.");
            getClustersResponse.setState(State.FAILED);
            return getClustersResponse;
        }

        Collection<com.huawei.bigdata.om.web.model.cluster.Cluster> clusters = new ArrayList<>();

        for (Cluster controllerCluster : controllerClusters)
        {
            com.huawei.bigdata.om.web.model.cluster.Cluster webCluster = ConverterUtil.getCluster(controllerCluster);
            clusters.add(webCluster);
        }
        getClustersResponse.setClusters(clusters);
        getClustersResponse.setState(State.COMPLETE);

        return getClustersResponse;
    }

    /**
     * Generate and dump the client install package
     * 
     * @param clusterId cluster id
     * @param request client configurations request
     * @param httpServletRequest http request
     * @return RESTful response message body
     */
    public RESTResponse<GetClientInstallPackageResponse> getClientConfigurations(int clusterId,
        GetClientConfigurationsRequest request, HttpServletRequest httpServletRequest)
    {
        RESTResponse<GetClientInstallPackageResponse> response = new RESTResponse<GetClientInstallPackageResponse>();
        GetClientInstallPackageResponse clientResponse = new GetClientInstallPackageResponse();
        response.setResObj(clientResponse);
        String lan = WebUtils.getLanFromCookies(httpServletRequest);

        // The installed services are read once and used for both validation and package
        // generation.
        List<String> installedServices = CreationUtil.getInstalledServices(clusterId, controllerClient);

        try
        {
            ClientUtil.verifyGetClientRequest(request, installedServices);
        }
        catch (IllegalArgumentException e)
        {
            // The exception message is used as the error description key, so validation must throw
            // with a resource id.
            response.setState(State.FAILED);

            response.setErrorDescription(lan, e.getMessage());
            return response;
        }

        try
        {
            String zipPath = ClientUtil.generateClientPackage(clusterId, request, installedServices, controllerClient);

            ClientUtil.dumpClientPackage(request, response, lan, zipPath, httpServletRequest);
        }
        catch (Exception e)
        {
            LOG.error("", e);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_CONFIGAUDIT_0006");
        }
        return response;
    }

    public String getInstallTemplateFilePath()
    {
        // This relies on getDownloadDir ending with a separator, and calling it also creates the
        // directory.
        String installTemplateFilePath = getDownloadDir() + INSTALL_TEMPLET_FILE;
        return installTemplateFilePath;
    }

    /**
     * 同步角色实例配置
     * 
     * @param clusterID
     * @param synchronizeConfigurationsRequest
     * @param serviceName
     * @param roleInstanceID
     * @return
     */
    public Response synchronizeInstanceConfigurations(int clusterID,
        SynchronizeConfigurationsRequest synchronizeConfigurationsRequest, String serviceName, int roleInstanceID,
        String lan)
    {
        // The restart flag is passed straight through, and the response state is derived from the
        // returned command id.
        long commandId =
            this.controllerClient.synchronizeroleInstanceConfigurations(clusterID, serviceName, roleInstanceID,
                synchronizeConfigurationsRequest.isRestartAffectedComponents());
        Response response = new Response();
        response.updateResponseInfo(lan, commandId, this.controllerClient);

        return response;
    }

    public Response synchronizeServiceConfigurations(int clusterId,
        SynchronizeConfigurationsRequest synchronizeConfigurationsRequest, String serviceName, String lan)
    {
        long commandId =
            this.controllerClient.synchronizeServiceConfigurations(clusterId, serviceName,
                synchronizeConfigurationsRequest.isRestartAffectedComponents());
        Response response = new Response();
        response.updateResponseInfo(lan, commandId, this.controllerClient);

        return response;
    }

    public Response synchronizeClusterConfigurations(int clusterId,
        SynchronizeConfigurationsRequest synchronizeConfigurationsRequest, String lan)
    {
        long ret =
            this.controllerClient.synchronizeClusterConfigurations(clusterId,
                synchronizeConfigurationsRequest.isRestartAffectedComponents());
        Response response = new Response();
        response.updateResponseInfo(lan, ret, this.controllerClient);

        return response;
    }

    /**
     * 保存拓扑配置
     * 
     * @param clusterID
     * @param saveConfigurationsRequest
     * @return
     */
    public Response saveConfigurations(int clusterID, SaveConfigurationsRequest saveConfigurationsRequest, String lan)
    {
        ConfigurationsSummary configurationsSummary = saveConfigurationsRequest.getConfigurationsSummary();

        // A new Cluster carries only the id, name, stack and new configurations. Name and stack
        // come from the current cluster, so those two are sent unchanged.
        Cluster cluster = new Cluster();
        // This lookup is outside the try block, so its exceptions reach the caller instead of
        // becoming RESID_OM_CONFIGAUDIT_0008.
        Cluster current = this.controllerClient.getClusterInfo(clusterID);
        cluster.setId(clusterID);
        cluster.setName(current.getName());
        cluster.setStack(current.getStack());
        cluster.setConfigurations(configurationsSummary);

        long commandId = -1L;
        Response response = new Response();
        try
        {

            commandId = this.controllerClient.updateConfigurations(cluster);

            // The response state follows the command id the controller returned.
            response.updateResponseInfo(lan, commandId, this.controllerClient);
        }
        catch (Exception e)
        {
            LOG.error("Failed to update configurations, cause:{}", e);

            response.setErrorDescription(lan, "RESID_OM_CONFIGAUDIT_0008");
            response.setState(State.FAILED);
        }

        return response;
    }

    /**
     * Refresh queues of a service
     * 
     * @param serviceName service name
     * @param request refresh queues request
     * @param lan language
     * @param clusterId cluster id
     * @return RefreshQueuesResponse
     */
    public RefreshQueuesResponse refreshQueues(String serviceName, RefreshQueuesRequest request, String lan,
        int clusterId)
    {
        RefreshQueuesResponse response = new RefreshQueuesResponse();

        long commandId = -1L;

        try
        {
            commandId =
                this.controllerClient.refreshQueues(clusterId, serviceName, request.getScriptName(), request.getArgs());
            response.updateResponseInfo(lan, commandId, this.controllerClient);
        }
        catch (Exception e)
        {
            LOG.error("Access controller error in refreshQueues.", e);

            response.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0005");
            response.setState(State.FAILED);

            return response;
        }

        // 命令ID为0表示下发失败
        if (SUCCESS_CODE == commandId)
        {
            // The zero id is still put into the response alongside the failure.
            response.setId(commandId);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0012");
        }

        return response;
    }

    public RESTResponse<ProgressResponse> getProgressInfo(long commandId, String lan, boolean includeDetails,
        int limit, int offset)
    {
        RESTResponse<ProgressResponse> response = new RESTResponse<ProgressResponse>();
        try
        {
            // Only a detailed request with both limit and offset at 0 loads the full command
            // profile. Steps with status HIDE are removed in place before conversion, so they
            // never reach the response. Every other combination goes through the paged
            // getCommandSteps call.
            if (includeDetails && limit == 0 && offset == 0)
            {
                CommandProfile commandProfile = controllerClient.getCommandProfile(commandId);
                List<Step> stepList = commandProfile.getLogicalSteps();
                Iterator<Step> iter = stepList.iterator();
                while (iter.hasNext())
                {
                    Step tempStep = iter.next();
                    if (tempStep.getStepStatus().equals(Step.StepStatus.HIDE))
                    {
                        iter.remove();
                    }
                }
                response = ConverterUtil.getProgressResponse(commandProfile, lan);
            }
            else
            {
                SimpleCommandProfile simpleCommandProfile =
                    controllerClient.getCommandSteps(commandId, includeDetails, limit, offset, lan);
                if (simpleCommandProfile != null)
                {
                    response = ConverterUtil.getProgressResponse(simpleCommandProfile, lan);
                }
                else
                {
                    // A null step profile is reported as FAILED with total progress 100, so a
                    // polling caller sees the command as finished instead of waiting on it.
                    LOG.error("Failed to get command profile.");
                    ProgressResponse progressResponse = new ProgressResponse();
                    response.setResObj(progressResponse);
                    response.setId(commandId);
                    response.setState(State.FAILED);
                    response.setTotalProgress(100);
                    response.setErrorDescription(lan, "RESID_OM_COMMANDERROR_0083");
                    return response;
                }
            }
        }
        catch (Exception e)
        {
            // Any exception from either branch discards whatever response was being built and
            // returns a new FAILED one with progress 100 and the original command id.
            RESTResponse<ProgressResponse> resp = new RESTResponse<ProgressResponse>();
            ProgressResponse progressResponse = new ProgressResponse();
            resp.setResObj(progressResponse);
            resp.setId(commandId);
            resp.setState(State.FAILED);
            resp.setTotalProgress(100);
            resp.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0005");
            return resp;
        }

        return response;
    }

    public com.huawei.bigdata.om.web.model.cluster.Cluster getDefaultCluster()
    {
        ArrayList<Cluster> clusters = controllerClient.getClusters();
        // Returns null when the controller reports no clusters; otherwise the first cluster is
        // converted.
        com.huawei.bigdata.om.web.model.cluster.Cluster defaultCluster = null;
        if (clusters != null && !clusters.isEmpty())
        {
            defaultCluster = ConverterUtil.getCluster(clusters.get(0));
        }
        return defaultCluster;
    }

}
