/*
 * Implements OMSClient against a cluster manager's REST API, using HttpManager and the HTTP client
 * of the shared FiMngClient singleton. It covers host scale-in, decommission and recommission,
 * tagging hosts, host and component queries, keytab generation, fetching and unpacking client
 * configuration into /tmp/executor_client_file, and creating a launcher-job tenant on each
 * cluster. Most methods append a relative path to getWebUrl(), serialise a request bean with
 * JsonUtils or Gson, and turn the reply into a boolean, a Response or a bean. The class keeps no
 * instance state; what it shares is the FiMngClient singleton and that fixed working directory.
 * Client configuration needs login, then the create request, then a local untar, in that order;
 * tenant setup lists clusters and tenants before creating and tuning each missing tenant.
 */
package com.huawei.bigdata.omclient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.bigdata.common.util.RegexUtil;
import com.huawei.bigdata.common.util.ShellUtil;
import com.huawei.bigdata.distribution.model.APIClusterTenant;
import com.huawei.bigdata.distribution.model.Cluster;
import com.huawei.bigdata.distribution.model.Tenant;
import com.huawei.bigdata.distribution.util.CrypterUtil;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.service.APIClientCreateResponse;
import com.huawei.bigdata.executor.service.CmdExecutor;
import com.huawei.bigdata.executor.service.Destination;
import com.huawei.bigdata.executor.service.FiClusterTailerListener;
import com.huawei.bigdata.executor.service.beans.APIAsyncResponse;
import com.huawei.bigdata.executor.service.beans.APIClientCreateRequest;
import com.huawei.bigdata.executor.service.beans.APIClientType;
import com.huawei.bigdata.executor.service.beans.APIHostOperateRequest;
import com.huawei.bigdata.executor.service.beans.APIHostRemoveRequest;
import com.huawei.bigdata.executor.service.beans.APIHostTagRequst;
import com.huawei.bigdata.executor.service.beans.APIHostTagStatus;
import com.huawei.bigdata.executor.service.beans.APIPlatform;
import com.huawei.bigdata.executor.service.beans.MetricDataBean;
import com.huawei.bigdata.executor.service.beans.MetricNodeTypeEnum;
import com.huawei.bigdata.executor.service.beans.Node;
import com.huawei.bigdata.executor.service.beans.NodeOperateRequest;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.beans.ScaleInResquestBodyBean;
import com.huawei.bigdata.executor.service.beans.SimpleNode;
import com.huawei.bigdata.executor.service.firequest.ApiComponents;
import com.huawei.bigdata.executor.service.firequest.ApiHost;
import com.huawei.hadoop.om.rest.operation.HttpManager;
import com.jcraft.jsch.JSchException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

public class FIClient implements OMSClient {
    private static final Logger LOG = LoggerFactory.getLogger(FIClient.class);

    /**
     * The relative paths below are appended straight onto getWebUrl(), and their %s placeholders
     * are filled by String.format with a user name, cluster id or host name.
     */
    private static final String FI_651_REST_KEYTABS_GEN = "api/v2/permission/users/%s/export_keytab";

    private static final String FI_651_REST_DELETE_HOSTS = "api/v2/hosts";

    /**
     * Older endpoint whose raw reply obtainClusterId scans with a regex instead of parsing it as
     * JSON.
     */
    private static final String FI_OLD_GET_CLUSTERS = "clusters.do";

    /**
     * The placeholder takes the cluster id that obtainClusterId extracts.
     */
    private static final String FI_651_CREATE_CLIENT_CONFIGS = "api/v2/clusters/%s/client/create";

    private static final String FI_HOST_MARK_STATUS_RUL = "api/v2/hosts/mark_status";

    private static final String FI_651_REST_GET_HOST_INFO = "api/v2/hosts/%s";

    private static final String FI_651_REST_GET_COMPONENTS_INFO = "api/v2/components";

    private static final String FI_REST_DECOMMISSION_NODES_URL = "api/v2/hosts/commands/decommission";

    private static final String FI_REST_RECOMMISSION_NODES_URL = "api/v2/hosts/commands/recommission";

    private static final String FI_651_CLIENT_CONFIGS = "/tmp/executor_client_file/FusionInsight_Cluster_1_Services_Client.tar";

    private static final String FI_651_CLIENT_CONGIFS_AFTER_1UNTAR = "/tmp/executor_client_file/FusionInsight_Cluster_1_Services_ClientConfig_ConfigFiles.tar";

    /**
     * Unpacks the downloaded outer archive into the working directory, which yields the inner
     * config archive used by the next command.
     */
    private static final String COMMAND_UNTAR_CLIENT = "tar -xvf /tmp/executor_client_file/FusionInsight_Cluster_1_Services_Client.tar -C /tmp/executor_client_file/";

    private static final String FI_651_CLIENT_CONGIFS_AFTER_2UNTAR = "/tmp/executor_client_file/FusionInsight_Cluster_1_Services_ClientConfig_ConfigFiles";

    /**
     * Unpacks the inner config archive and renames the folder it produces to
     * /tmp/executor_client_file/client. This only works after the outer archive has been unpacked.
     */
    private static final String COMMAND_UNTAR_CLIENT_CONFIGS = "tar -xvf /tmp/executor_client_file/FusionInsight_Cluster_1_Services_ClientConfig_ConfigFiles.tar -C /tmp/executor_client_file/;mv "
            + FI_651_CLIENT_CONGIFS_AFTER_2UNTAR + " /tmp/executor_client_file/client";

    /**
     * Both steps are joined with ';' into one shell line, so the second still runs if the first
     * fails. untarClientConfig judges success through the listener, not step by step.
     */
    private static final String COMMNAD_UNTAR = COMMAND_UNTAR_CLIENT + ";" + COMMAND_UNTAR_CLIENT_CONFIGS;

    /**
     * Classpath resource name that getAllConf reads.
     */
    private static final String ALL_CONF = "Fi_allconf.json";

    /**
     *
     * Generate user keytab
     * @param client client
     * @param userName user name
     * @return true/false
     */
    @Override
    public boolean genUserKeytab(HttpClient client, String userName) {
        // The user name goes both into the body's users array and into the path placeholder.
        String jsonContent = String.format("{\"users\": [\"%s\"]}", userName);
        String url = String.format(getWebUrl() + FI_651_REST_KEYTABS_GEN, userName);
        String response = HttpManager.sendHttPostRequest(client, url, jsonContent);
        LOG.info("genUserKeytab reponse:{}", response);
        // Success depends only on the reply's length: the first 12 characters and the last one are
        // cut off, and an empty remainder means failure. A 13-character reply gives substring(12,
        // 12), which is empty, so false; a 20-character reply keeps 7 characters and gives true.
        // The extracted text is checked for emptiness and nothing else.
        String fileName = response.length() > 12 ? response.substring(12, response.length() - 1) : "";
        if (StringUtils.isEmpty(fileName)) {
            LOG.error("genUserKeytab fileName is null!");
            return false;
        }
        return true;
    }

    /**
     *
     * add knox user and copy krb5.conf
     * @param client client
     * @return true/false
     */
    @Override
    public boolean addKnoxUserAndCopyKrb5Conf(HttpClient client) {
        // Result is the negation of what FiMngClient.addFIUser returns for the user knox.
        return !FiMngClient.getInstance().addFIUser(client, "knox");
    }

    /**
     *
     * get sudo execute file path
     * @return sudo execute file path
     */
    @Override
    public String getSudoExecutePath() {
        return EnvUtil.getSudoExecuteFilePath();
    }

    /**
     *
     * check whether the manager has any cluster
     * @param httpClient httpClient
     * @return true/false
     */
    @Override
    public boolean isManagerClusterExist(HttpClient httpClient, String webUrl) {
        // Any non-empty cluster list gives true. A failed or blank reply, which getClustersInfo
        // returns as null, gives false.
        List<Cluster> clusters = getClustersInfo(httpClient);
        return clusters != null && !clusters.isEmpty();
    }

    @Override
    public Map<String, Object> getAllConf() {
        // Stays null when the resource is missing or unreadable or its JSON cannot be parsed, so
        // callers get null instead of an exception.
        Map<String, Object> allConfMap = null;
        try {
            String allConf = FileUtil.readFile(
                    FIClient.class.getClassLoader().getResource(ALL_CONF).getPath());
            allConfMap = JsonUtils.jsonToMap(allConf);
        } catch (Exception e) {
            LOG.error("get Fi_allconf.json failed!");
        }
        return allConfMap;
    }

    @Override
    public boolean isTaskNode(Node node, String nodeGroup) {
        // A node counts as a task node when its host name contains "task". When a group is given,
        // matching the node's group also qualifies.
        if (null == nodeGroup) {
            return node.getHostName().contains("task");
        }

        return node.getHostName().contains("task") || nodeGroup.equals(node.getNodeGroup());
    }

    @Override
    public String scaleInHosts(ScaleInResquestBodyBean scaleInResquestBodyBean) {
        try {
            // A null request or an empty node list returns null without contacting the manager.
            if (scaleInResquestBodyBean == null
                    || CollectionUtils.isEmpty(scaleInResquestBodyBean.getNodeList())) {
                return null;
            }

            APIHostRemoveRequest apiHostRemoveRequest = new APIHostRemoveRequest();
            List<String> hostNames =
                    scaleInResquestBodyBean.getNodeList().stream().map(SimpleNode::getHostName).collect(Collectors.toList());
            apiHostRemoveRequest.setHosts(hostNames);
            // Hosts are removed as the omm OS user with the default password, which
            // ServiceBrokerConfig holds in encrypted form. Force mode comes from the request, and
            // the auto-decommission flag is always set.
            apiHostRemoveRequest.setOsPassword(CrypterUtil.decrypt(
                    ServiceBrokerConfig.getInstance().getClusterOmmPwDefault()));
            apiHostRemoveRequest.setOsUserName("omm");
            apiHostRemoveRequest.setForceMode(scaleInResquestBodyBean.isForceScaleFlag());
            apiHostRemoveRequest.setAutoDecommission(true);

            String url = getWebUrl() + FI_651_REST_DELETE_HOSTS;
            // Sent as a DELETE that carries a JSON body, over the shared FiMngClient HTTP client.
            String result = HttpManager.sendHttpDeleteRequest(FiMngClient.getInstance().getHttpClient(),
                    url, JsonUtils.toJsonString(apiHostRemoveRequest));
            APIAsyncResponse apiAsync = JsonUtils.toJavaBean(result, APIAsyncResponse.class);
            Response response = new Response();
            // An empty error message is treated as success: the manager's command id becomes the
            // Response id and the state becomes COMPLETE. Otherwise the message fills both error
            // fields. The Response goes back as a JSON string, and a serialisation or parse
            // IOException returns null.
            if (StringUtils.isEmpty(apiAsync.getErrorMessage())) {
                LOG.info("Scale in hosts {} success, async commandId is {}", hostNames, apiAsync.getCommandId());
                response.setId(apiAsync.getCommandId());
                response.setState(Response.State.COMPLETE);
            } else {
                LOG.info("Scale in hosts {} failed, reason is {}", hostNames, JsonUtils.toJsonString(apiAsync));
                response.setState(Response.State.FAILED);
                response.setErrorCodeDescription(apiAsync.getErrorMessage());
                response.setErrorDescription(apiAsync.getErrorMessage());
            }

            return JsonUtils.toJsonString(response);
        } catch (IOException e) {
            LOG.error("Scale in FI 651 failed!", e);
            return null;
        }
    }

    @Override
    public Map<String, List<MetricDataBean>> getRealtimeMonitorDatas(String metricName, String hosts,
                                                                     MetricNodeTypeEnum metricNodeType) {
        // Not supported here: every call returns the shared empty map, whatever the arguments.
        return MapUtils.EMPTY_MAP;
    }

    /**
     * Login Fi manager
     * Download client config tar package
     * Unzip this package
     * @return true/false
     */
    @Override
    public boolean downloadClientConfig() {
        // The steps must run in this order. The download request follows a successful manager
        // login, and untar needs the archive that the download places in
        // /tmp/executor_client_file.
        if (!FiMngClient.getInstance().loginFi()) {
            LOG.error("Login in failed.");
            return false;
        }

        if (!downloadClientConfigs()) {
            LOG.error("Download Client configs failed");
            return false;
        }

        try {
            // Any exception from the local command run, interruption included, is logged and
            // reported as false.
            boolean untar = untarClientConfig();
            return untar;
        } catch (Exception e) {
            LOG.error("Error:", e);
            return false;
        }
    }

    private boolean untarClientConfig() throws IOException, JSchException, InterruptedException {
        // The executor is looked up by the key "local" and initialised with a Destination that has
        // blank strings and port 0. The result depends only on the listener's isCmdSucc after the
        // combined untar command finishes.
        CmdExecutor executor = FiMngClient.getInstance().getCmdExecutor("local");
        FiClusterTailerListener listener = new FiClusterTailerListener();
        Destination dest = new Destination("", "", "", 0);
        executor.init(dest);
        executor.executeCommandWithResult(COMMNAD_UNTAR, listener);
        if (listener.isCmdSucc()) {
            LOG.info("untar client config succeed.");
            return true;
        } else {
            LOG.error("untar client config failed.");
            return false;
        }
    }

    private String obtainPlatformInfo() {
        try {
            // Takes the processor type from uname -p; downloadClientConfigs only checks whether it
            // contains x86_64. An IOException yields an empty string, which the caller treats as
            // failure.
            String platform = ShellUtil.runCommand("uname -p");
            LOG.info("platform is {}.", platform);
            return platform;
        } catch (IOException e) {
            LOG.error("Cann't get platform.", e);
            return "";
        }
    }

    public String obtainClusterId() {
        // Public entry point, also used by downloadClientConfigs on every download.
        String operationUrl = getWebUrl() + FI_OLD_GET_CLUSTERS;
        LOG.info("operationUrl is : {}.", operationUrl);
        String response = HttpManager.sendHttpGetRequest(FiMngClient.getInstance().getHttpClient(), operationUrl);
        LOG.info("response is {}.", response);
        // Extracts the text between ,"id": and the next ,"name": in the raw reply. A reply
        // containing ,"id":1,"name":"c" yields 1. Whatever RegexUtil returns is passed straight
        // into the client-create URL.
        String fiClusterId = RegexUtil.getRegexString(response, ",\"id\":(.*?)(?=,\"name\":)");
        LOG.info("fiClusterId:" + fiClusterId);
        return fiClusterId;
    }

    //delete path if it existed
    private void cleanClientPath() {
        // Removes the whole working directory so a fresh download does not mix with archives or a
        // client folder left from an earlier run. A failed delete is only logged, and the method
        // goes on.
        File file = new File("/tmp/executor_client_file/");
        if (file.exists()) {
            try {
                FileUtils.deleteDirectory(file);
            } catch (Exception e) {
                LOG.error("Failed to delete.", e);
            }
        }
    }

    private boolean downloadClientConfigs() {
        // A platform string is needed before anything is deleted or sent.
        String platform = obtainPlatformInfo();
        if (StringUtils.isEmpty(platform)) {
            LOG.error("Can't get platform.");
            return false;
        }
        // Cleaning must come before the create request, because that request names this same
        // directory as its creation path.
        cleanClientPath();

        APIClientCreateRequest apiClientCreateRequest = new APIClientCreateRequest();
        apiClientCreateRequest.setClientType(APIClientType.CONFIG_ONLY);
        // Any platform string without x86_64 maps to the aarch64 value, for example "aarch64" or
        // even "unknown".
        apiClientCreateRequest.setPlatform(platform.contains("x86_64") ? APIPlatform.REDHAT_X86_64.toValue() : APIPlatform.REDHAT_AARCH_64.toValue());
        apiClientCreateRequest.setCreationPath("/tmp/executor_client_file/");
        // Asks for a configuration-only package for the detected platform, created in the working
        // directory, with retain-on-server set.
        apiClientCreateRequest.setRetainOnServer(true);

        String json;
        try {
            json = JsonUtils.toJsonString(apiClientCreateRequest);
            LOG.info("json is {}", json);
        } catch (IOException e) {
            LOG.error("Parse apiClientCreateRequest ERROR", e);
            return false;
        }

        String fiClusterId = obtainClusterId();

        String operationUrl = String.format(getWebUrl() + FI_651_CREATE_CLIENT_CONFIGS, fiClusterId);
        LOG.info("operation url is:{}", operationUrl);

        // The JSON-serialised request is posted to the cluster-specific create endpoint.
        String res = HttpManager.sendHttPostRequest(FiMngClient.getInstance().getHttpClient(), operationUrl, json);
        LOG.info("res is {}.", res);

        APIClientCreateResponse clientResponse;
        try {
            clientResponse = JsonUtils.toJavaBean(res, APIClientCreateResponse.class);
        } catch (IOException e) {
            LOG.error("Parse clientResponse ERROR", e);
            return false;
        }

        // Success is decided only by the absence of an error message in the parsed reply. The
        // client path and name are only logged.
        if (!StringUtils.isEmpty(clientResponse.getErrorMessage())) {
            LOG.info("download client config failed. Error code is {}, MSG is {}.", clientResponse.getErrorCode(),
                    clientResponse.getErrorMessage());
            return false;
        } else {
            LOG.info("download client config succeed. path is {}, name is {}.", clientResponse.getClientPath(),
                    clientResponse.getClientName());
            return true;
        }
    }

    private List<Cluster> getClustersInfo(HttpClient httpClient) {
        // The reply is parsed as a JSON array of Cluster objects.
        String response = HttpManager.sendHttpGetRequest(httpClient, getWebUrl() + "api/v2/clusters");
        LOG.info("get FI Clusters response:{}", response);
        // All spaces are stripped before the emptiness check and parsing, including any inside
        // string values. A reply made only of spaces is therefore treated as a failure and returns
        // null.
        response = response.replace(" ", "");
        if (response.isEmpty()) {
            LOG.error("Get FI Clusters failed!");
            return null;
        }
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(response, new TypeToken<ArrayList<Cluster>>() {
        }.getType());
    }

    private String getSchedulerMode(HttpClient httpClient, String clusterId) {
        // Reads the cluster's compute scheduler mode as a string. A reply without a schedulerMode
        // member makes this throw, and the per-cluster catch in createAndModifyTenantForLauncher
        // absorbs it.
        String response = HttpManager.sendHttpGetRequest(httpClient,
                getWebUrl() + String.format("api/v2/clusters/%s/tenants/calc_resource/scheduler_mode", clusterId));
        LOG.info("get response:{}", response);
        response = response.replace(" ", "");
        return new JsonParser().parse(response).getAsJsonObject().get("schedulerMode").getAsString();
    }

    /**
     * Fills catalogResource in place as a shared compute resource in capacity mode, with a single
     * pool allocation. The nested bean types are inner classes, so each one is created through the
     * tenant instance.
     */
    private void constructCapacitySchedPostBody(Tenant tenant, Tenant.APITenantCalcResource catalogResource) {
        Tenant.APITenantCapacitySchedulerModel capacitySchedulerProperties = tenant.new APITenantCapacitySchedulerModel();

        List<Tenant.APIResourcePoolCSAllocation> resourceAllocations = new ArrayList<>();
        Tenant.APIResourcePoolCSAllocation resourceAllocationOuter = tenant.new APIResourcePoolCSAllocation();
        Tenant.APIResourceCSAllocation resourceAllocation = tenant.new APIResourceCSAllocation();
        // set default capacity 10%, maxcapacity 30%
        resourceAllocation.setCapacity(String.valueOf(10));
        resourceAllocation.setMaxCapacity(String.valueOf(30));
        resourceAllocationOuter.setResourceAllocation(resourceAllocation);
        resourceAllocations.add(resourceAllocationOuter);
        capacitySchedulerProperties.setResourceAllocation(resourceAllocations);

        catalogResource.setResourceType("CALC_RESOURCE");
        catalogResource.setRelationType("SHARE");
        catalogResource.setConfigMode("CAPACITY");
        catalogResource.setServiceName("Yarn");
        catalogResource.setCapacitySchedulerProperties(capacitySchedulerProperties);
    }

    private void constructSuperiorSchedPostBody(Tenant tenant, Tenant.APITenantCalcResource catalogResource) {
        Tenant.APITenantSuperSchedulerModel superSchedulerProperties = tenant.new APITenantSuperSchedulerModel();

        List<Tenant.APIResourcePoolSSAllocation> resourceAllocations = new ArrayList<>();
        Tenant.APIResourcePoolSSAllocation resourceAllocationOuter = tenant.new APIResourcePoolSSAllocation();
        Tenant.APIResourceSSAllocation resourceAllocation = tenant.new APIResourceSSAllocation();
        // Superior mode uses resource weight 20, a minimum of 10 percent and a maximum of 30
        // percent. All absolute and reserved limits are set to 0.
        resourceAllocation.setResourceWeight(String.valueOf(20));
        resourceAllocation.setMinResourcePercent(String.valueOf(10));
        resourceAllocation.setMaxCpuVCores(String.valueOf(0));
        resourceAllocation.setMaxResourcePercent(String.valueOf(30));
        resourceAllocation.setMaxResourceValue(String.valueOf(0));
        resourceAllocation.setMinCpuVCores(String.valueOf(0));
        resourceAllocation.setMinResourceValue(String.valueOf(0));
        resourceAllocation.setReservedCpuVCores(String.valueOf(0));
        resourceAllocation.setReservedResourcePercent(String.valueOf(0));
        resourceAllocation.setReservedResourceValue(String.valueOf(0));
        resourceAllocationOuter.setResourceAllocation(resourceAllocation);
        resourceAllocations.add(resourceAllocationOuter);
        superSchedulerProperties.setResourceAllocations(resourceAllocations);

        catalogResource.setResourceType("CALC_RESOURCE");
        catalogResource.setRelationType("SHARE");
        catalogResource.setConfigMode("SUPER");
        catalogResource.setServiceName("Yarn");
        catalogResource.setSuperSchedulerProperties(superSchedulerProperties);
    }

    /**
     * Builds and posts a leaf tenant named launcher-job with shared HDFS storage under
     * /tenant/launcher-job and a compute resource shaped by the scheduler mode. It returns the new
     * tenant id, or null on an unsupported mode, an empty reply or an error reply.
     */
    private String createTenantForLauncher(int clusterId, String schedulerMode) {
        FiMngClient fiMngClient = FiMngClient.getInstance();
        HttpClient client = fiMngClient.getHttpClient();
        Gson gson = new Gson();
        Tenant tenant = new Tenant();
        tenant.setHasChildren(false);
        tenant.setLeafTenant(true);
        tenant.setName("launcher-job");
        tenant.setDescription("launcher-job");
        Tenant.APITenantResourceModel resourceModel = tenant.new APITenantResourceModel();

        List<Tenant.APITenantStorResource> storageResourceList = new ArrayList<>();
        Tenant.APITenantStorResource storageResource = tenant.new APITenantStorResource();
        storageResource.setRelationType("SHARE");
        storageResource.setResourceType("STORE_RESOURCE");
        storageResource.setServiceName("HDFS");
        List<Tenant.APICatalogResource> catalogResourceList = new ArrayList<>();
        Tenant.APICatalogResource catalogResource = tenant.new APICatalogResource();
        catalogResource.setStoragePath("/tenant/launcher-job");
        // The space quota is sent as the string "65536".
        catalogResource.setSpaceQuota(String.valueOf(65536));
        catalogResourceList.add(catalogResource);
        storageResource.setCatalogResources(catalogResourceList);
        storageResourceList.add(storageResource);

        Tenant.APITenantCalcResource calcResource = tenant.new APITenantCalcResource();
        // The mode is matched here by a case-sensitive substring test, with CAPACITY checked
        // first, so a string containing both words takes the capacity branch. Any other mode
        // returns null before any request is sent.
        if (schedulerMode.contains("CAPACITY")) {
            constructCapacitySchedPostBody(tenant, calcResource);
        } else if (schedulerMode.contains("SUPER")) {
            constructSuperiorSchedPostBody(tenant, calcResource);
        } else {
            return null;
        }

        resourceModel.setStorageResource(storageResourceList);
        resourceModel.setCalcResource(calcResource);
        tenant.setResourceModel(resourceModel);

        String jsonContent = gson.toJson(tenant);
        String response = HttpManager.sendHttPostRequest(client,
                getWebUrl() + String.format("api/v2/clusters/%s/tenants", clusterId), jsonContent);
        LOG.info("createTenantForLauncher response:{}", response);
        // An empty reply is treated as failure before any parsing.
        if (response.isEmpty()) {
            LOG.error("Create tenant launcher-job failed!");
            return null;
        }
        response = response.replace(" ", "");
        // Error replies are recognised by an errorCode key in the space-stripped body, not by HTTP
        // status.
        if (response.contains("\"errorCode\"")) {
            return null;
        }
        // Otherwise the body is read as an object that carries the new tenant id.
        Tenant.APITenantId apiTenantId = gson.fromJson(response, Tenant.APITenantId.class);
        return apiTenantId.getTenantId();
    }

    /**
     * Reads the superior-scheduler queue page filtered by tenant id and returns the config of the
     * first queue only. An empty queue list makes get(0) throw.
     */
    private Tenant.APISSQueueConfig getSSQueueConfig(HttpClient httpClient, int clusterId, String tenantId) {
        String response = HttpManager.sendHttpGetRequest(httpClient, getWebUrl()
                + String.format("api/v2/clusters/%s/tenants/queue_config_by_page/super_scheduler?tenant_id=%s",
                clusterId, tenantId));
        LOG.info("Get superior queue config response:{}", response);
        response = response.replace(" ", "");
        if (response.isEmpty()) {
            LOG.error("Get superior queue config failed!");
            return null;
        }
        Gson gson = new Gson();
        Tenant.APISSQueueResponse ssQueueResponse = gson.fromJson(response, Tenant.APISSQueueResponse.class);
        return ssQueueResponse.getQueues().get(0).getQueueConfigs();
    }

    private void modifySSQueueConfig(HttpClient httpClient, int clusterId, String tenantId,
            Tenant.APISSQueueConfig queueConfig) {
        // A null config, which means the fetch failed, stops here, so nothing is written back.
        if (null == queueConfig) {
            LOG.error("Superior queue config is null.");
            return;
        }
        // Only the maximum master share changes, to 100. The rest of the fetched config is sent
        // back unchanged through the PUT.
        queueConfig.setMaxMasterShare(String.valueOf(100));
        Gson gson = new Gson();
        String jsonContent = gson.toJson(queueConfig);
        String response = HttpManager.sendHttPutRequest(httpClient, getWebUrl()
                + String.format("api/v2/clusters/%s/tenants/%s/queue_config/super_scheduler", clusterId, tenantId),
                jsonContent);
        LOG.info("Modify superior queue config response:{}", response);
    }

    /**
     * Capacity-scheduler counterpart of getSSQueueConfig: same paging query and the same
     * first-queue-only result.
     */
    private Tenant.APICSQueueConfig getCSQueueConfig(HttpClient httpClient, int clusterId, String tenantId) {
        String response = HttpManager.sendHttpGetRequest(httpClient, getWebUrl()
                + String.format("api/v2/clusters/%s/tenants/queue_config_by_page/capacity_scheduler?tenant_id=%s",
                clusterId, tenantId));
        LOG.info("Get capacity queue config response:{}", response);
        response = response.replace(" ", "");
        if (response.isEmpty()) {
            LOG.error("Get capacity queue config failed!");
            return null;
        }
        Gson gson = new Gson();
        Tenant.APICSQueueResponse csQueueResponse = gson.fromJson(response, Tenant.APICSQueueResponse.class);
        return csQueueResponse.getQueues().get(0).getQueueConfigs();
    }

    private void modifyCSQueueConfig(HttpClient httpClient, int clusterId, String tenantId,
            Tenant.APICSQueueConfig queueConfig) {
        // A failed fetch arrives as null, and then nothing is written back.
        if (null == queueConfig) {
            LOG.error("Capacity queue config is null.");
            return;
        }
        // Only the maximum AM resource percent changes, to the string "1". All other fetched
        // values are written back as they were.
        queueConfig.setMaximumAmResourcePercent(String.valueOf(1));
        Gson gson = new Gson();
        String jsonContent = gson.toJson(queueConfig);
        String response = HttpManager.sendHttPutRequest(httpClient, getWebUrl()
                + String.format("api/v2/clusters/%s/tenants/%s/queue_config/capacity_scheduler", clusterId, tenantId),
                jsonContent);
        LOG.info("Modify capacity queue config response:{}", response);
    }

    /**
     * Here the mode must equal SUPER or CAPACITY, ignoring case, which is stricter than the
     * substring test used when creating the tenant. A mode that passed creation only by containing
     * one of those words is logged as unsupported, and its queue is left untouched.
     */
    private void modifyQueueConfigForLauncher(int clusterId, String tenantId, String schedulerMode) {
        HttpClient client = FiMngClient.getInstance().getHttpClient();
        if ("SUPER".equalsIgnoreCase(schedulerMode)) {
            Tenant.APISSQueueConfig ssQueueConfig = getSSQueueConfig(client, clusterId, tenantId);
            modifySSQueueConfig(client, clusterId, tenantId, ssQueueConfig);
        } else if ("CAPACITY".equalsIgnoreCase(schedulerMode)) {
            Tenant.APICSQueueConfig csQueueConfig = getCSQueueConfig(client, clusterId, tenantId);
            modifyCSQueueConfig(client, clusterId, tenantId, csQueueConfig);
        } else {
            LOG.error("Scheduler mode {} is not supported.", schedulerMode);
        }
    }

    /**
     * The name comparison ignores case, so an existing tenant named Launcher-Job also counts.
     */
    private boolean isLauncherTenantExist(List<Tenant> tenantList) {
        for (Tenant tenant : tenantList) {
            if ("launcher-job".equalsIgnoreCase(tenant.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lists the tenants of every cluster without resource details. The reply is an array with one
     * group per cluster id.
     */
    private List<APIClusterTenant> getAllTenants(HttpClient httpClient) {
        String response = HttpManager.sendHttpGetRequest(httpClient,
                getWebUrl() + String.format("api/v2/tenant/tenants?with_resources=false"));
        LOG.debug("Get all tenants response:{}", response);
        response = response.replace(" ", "");
        if (response.isEmpty()) {
            LOG.error("Get all tenants failed!");
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(response, new TypeToken<ArrayList<APIClusterTenant>>() {
        }.getType());
    }

    /**
     * 创建每个集群的launcher-job租户
     */
    public void createAndModifyTenantForLauncher() {
        // For each cluster without a launcher-job tenant, this reads the scheduler mode, creates
        // the tenant, then adjusts its queue. Missing clusters or tenant listings end the run
        // early.
        LOG.info("Begin to create and modify launcher-job tenant.");
        HttpClient client = FiMngClient.getInstance().getHttpClient();

        List<Cluster> clusters = getClustersInfo(client);
        if (clusters == null || clusters.size() == 0) {
            return;
        }
        List<APIClusterTenant> allTenants = getAllTenants(client);
        // If tenants cannot be listed or the list is empty, no cluster is processed, not even one
        // without any tenants.
        if (allTenants == null || allTenants.size() == 0) {
            return;
        }
        Map<Integer, List<Tenant>> clusterTenantMap = new HashMap<>();
        // When the listing has more than one group for the same cluster id, the later group
        // replaces the earlier one.
        for (APIClusterTenant tenant : allTenants) {
            clusterTenantMap.put(tenant.getClusterId(), tenant.getTenants());
        }
        for (Cluster cluster : clusters) {
            LOG.debug("Begin to create and modify launcher-job tenant for cluster " + cluster.getId());
            try {
                int clusterId = cluster.getId();
                // A cluster absent from the tenant listing is treated as having no tenants, so a
                // launcher-job tenant is created for it.
                List<Tenant> tenants = clusterTenantMap.getOrDefault(clusterId, new ArrayList<>());
                if (isLauncherTenantExist(tenants)) {
                    LOG.info("The launcher-job tenant is exist in cluster " + cluster.getId());
                    continue;
                }

                String schedulerMode = getSchedulerMode(client, String.valueOf(clusterId));
                LOG.info("Current scheduler mode is:" + schedulerMode);
                String tenantId = createTenantForLauncher(clusterId, schedulerMode);
                // A null or empty id, from an unsupported mode or a failed creation, skips queue
                // tuning for this cluster only.
                if (StringUtils.isEmpty(tenantId)) {
                    continue;
                }
                modifyQueueConfigForLauncher(clusterId, tenantId, schedulerMode);
            } catch (Throwable e) {
                LOG.error("Create and modify launcher-job tenant failed.", e);
            }
        }

        LOG.info("End to create and modify launcher-job tenant.");
    }

    /**
     * 获取RM URL
     *
     * @return RM address
     */
    @Override
    public String getYarnResmgrAddr() {
        return ServiceBrokerConfig.getInstance().getFiYarnResmgrAddr();
    }

    /**
     * 获取查询主机URL参数
     *
     * @param nodegroup node group
     * @param includeInstances true/false
     * @return query string
     */
    @Override
    public String getHostParam(String nodegroup, boolean includeInstances) {
        String hostname;
        // Only core_node_default_group maps to core; every other value, null included, queries
        // master. For example, ("core_node_default_group", true) gives
        // ?hostName=core&includeInstances=true.
        if ("core_node_default_group".equals(nodegroup)) {
            hostname = "core";
        } else {
            hostname = "master";
        }
        return String.format("?hostName=%s&includeInstances=%s", hostname, includeInstances);
    }

    /**
     * 获取hdfs address
     *
     * @return hdfs address
     */
    @Override
    public String getHdfsAddr() {
        return ServiceBrokerConfig.getInstance().getFiHdfsRestAddr();
    }

    /**
     * 计算其HA状态
     *
     * @param nodes nodes
     */
    @Override
    public void calculateNodeHaStatus(List<Node> nodes) {
        // Maps status "1" to master and "2" to slave in place; other values, null included, stay
        // as they are. The list itself must not be null.
        for (Node node : nodes) {
            if ("1".equals(node.getOmsHaStatus())) {
                node.setOmsHaStatus("master");
            }
            if ("2".equals(node.getOmsHaStatus())) {
                node.setOmsHaStatus("slave");
            }
        }
    }

    @Override
    public String getUpdateClusterUrl(String urlPrefix, int clusterId) {
        // urlPrefix is joined with no separator, so it must end where the path begins. Prefix P
        // and cluster 3 give Psetup/cluster/update/cloud/3.do.
        return String.format("%ssetup/cluster/update/cloud/%s.do", urlPrefix, clusterId);
    }

    @Override
    public String forceDeleteHost(String paramsJson) {
        if (!StringUtils.isEmpty(paramsJson)) {
            try {
                Map<String, Object> params = JsonUtils.jsonToMap(paramsJson);
                //当用户名密码为空的时候，自动填充为omm用户和默认密码
                if (params != null
                        && (ObjectUtils.isEmpty(params.get("userName")) || ObjectUtils.isEmpty(params.get("password")))) {
                    params.put("userName", "omm");
                    params.put("password", CrypterUtil.decrypt(ServiceBrokerConfig.getInstance()
                            .getClusterOmmPwDefault()));
                    paramsJson = JsonUtils.toJsonString(params);
                }
            } catch (IOException e) {
                LOG.error("filling params to delete node error", e);
            }
        }
        // The request, changed or not, is handed to FiMngClient, and its reply string is returned
        // as is.
        return FiMngClient.getInstance().forceDeleteHost(paramsJson);
    }

    @Override
    public boolean markHostsStatus(List<String> nodes) {
        APIHostTagRequst requst = new APIHostTagRequst();
        requst.setHosts(nodes);
        // Every listed host is tagged BAD in a single request.
        requst.setApiHostTagStatus(APIHostTagStatus.BAD);

        String json;
        try {
            json = JsonUtils.toJsonString(requst);
            LOG.info("APIHostTagRequst json is {}", json);
        } catch (IOException e) {
            LOG.error("Parse APIHostTagRequst ERROR", e);
            return false;
        }

        HttpResponse httpResponse =
                HttpManager.sendHttpPostRequest(FiMngClient.getInstance().getHttpClient(),
                        getWebUrl() + FI_HOST_MARK_STATUS_RUL, json);
        if (httpResponse == null || httpResponse.getStatusLine() == null) {
            LOG.error("Could not get result.");
            return false;
        } else if (httpResponse.getStatusLine().getStatusCode() == 204) {
            return true;
        } else {
            LOG.error("Detail is {}.", HttpManager.getHttpResponseStr(httpResponse));
            return false;
        }
    }

    @Override
    public ApiHost getHostInfo(String hostName) throws Exception {
        try {
            HttpResponse httpResponse = HttpManager.sendHttpGetRequestForResponse(FiMngClient.getInstance().getHttpClient(),
                    getWebUrl() + String.format(FI_651_REST_GET_HOST_INFO, hostName));
            // A missing response becomes an exception before the body is read.
            if (null == httpResponse) {
                LOG.error("Get host info of {} failed, no response.", hostName);
                throw new Exception(String.format("Get host info of %s failed!", hostName));
            }
            // The body is parsed before the status check so that the error code and message it
            // carries can be logged on failure. Only status 200 returns the host; anything else
            // throws, and an IOException is logged and rethrown.
            ApiHost apiHost = JsonUtils.toJavaBean(EntityUtils.toString(httpResponse.getEntity()), ApiHost.class);
            if (null != httpResponse && null != httpResponse.getStatusLine() && 200
                    == httpResponse.getStatusLine().getStatusCode()) {
                return apiHost;
            } else {
                LOG.error("Get host info of {} failed, error code is {}, error message is {}", hostName,
                        apiHost.getErrorCode(), apiHost.getErrorMessage());
                throw new Exception(String.format("Get host info of %s failed!", hostName));
            }
        } catch (IOException e) {
            LOG.error("Get host info of {} failed!", hostName, e);
            throw e;
        }
    }

    @Override
    public ApiComponents getComponents() throws Exception {
        try {
            HttpResponse httpResponse = HttpManager.sendHttpGetRequestForResponse(FiMngClient.getInstance().getHttpClient(),
                    getWebUrl() + FI_651_REST_GET_COMPONENTS_INFO);
            // Follows the pattern of getHostInfo: the body is parsed first, the components come
            // back on 200, and any other status throws with the manager's error code and message
            // in the text.
            ApiComponents components =
                    JsonUtils.toJavaBean(EntityUtils.toString(httpResponse.getEntity()), ApiComponents.class);
            if (null != httpResponse && null != httpResponse.getStatusLine() && 200
                    == httpResponse.getStatusLine().getStatusCode()) {
                return components;
            } else {
                LOG.error("Get components failed, error code is {}, error message is {}", components.getErrorCode(),
                        components.getErrorMessage());
                throw new Exception(String.format("Get components info failed! Error code is %s, error message is %s",
                        components.getErrorCode(), components.getErrorMessage()));
            }
        } catch (IOException e) {
            LOG.error("Get components failed!", e);
            throw e;
        }
    }

    @Override
    public Response decommissionNodes(NodeOperateRequest nodeDecommissionRequest) {
        LOG.info("Begin to decommission nodes, nodeDecommissionRequest={}.", nodeDecommissionRequest.toString());
        // Decommission and recommission both go through obtainHttpResponse and differ only in
        // their endpoint.
        APIHostOperateRequest apiHostDecommissionRequest = new APIHostOperateRequest(nodeDecommissionRequest.getNodes());
        return obtainHttpResponse(apiHostDecommissionRequest, FI_REST_DECOMMISSION_NODES_URL);
    }

    @Override
    public Response recommissionNodes(NodeOperateRequest nodeRecommissionRequest) {
        LOG.info("Begin to recommission nodes, nodeRecommissionRequest={}.", nodeRecommissionRequest.toString());
        APIHostOperateRequest apiHostRecommissionRequest = new APIHostOperateRequest(nodeRecommissionRequest.getNodes());
        return obtainHttpResponse(apiHostRecommissionRequest, FI_REST_RECOMMISSION_NODES_URL);
    }

    /**
     * Posts the request and maps the reply to a Response. Status 202 gives COMPLETE with the
     * manager's command id; any other status gives FAILED with the reply's error message; any
     * exception gives FAILED with a fixed message.
     */
    private Response obtainHttpResponse(APIHostOperateRequest apiHostRequest, String httpUrl) {
        Response response = new Response();
        APIAsyncResponse respObj = new APIAsyncResponse();
        try {
            String requestBodyStr = JsonUtils.toJsonString(apiHostRequest);
            HttpResponse httpResponse = HttpManager.sendHttpPostRequest(FiMngClient.getInstance().getHttpClient(),
                    getWebUrl() + httpUrl, requestBodyStr);
            if (null == httpResponse || null == httpResponse.getStatusLine()) {
                response.setState(Response.State.FAILED);
                response.setErrorDescription("Response is empty.");
                return response;
            }
            respObj = JsonUtils.toJavaBeanQuietly(EntityUtils.toString(httpResponse.getEntity()), APIAsyncResponse.class);
            // Only 202 counts as success here, unlike the 204 that markHostsStatus expects.
            if (null == httpResponse || null == httpResponse.getStatusLine() || 202
                    != httpResponse.getStatusLine().getStatusCode()) {
                LOG.error("Operate nodes failed, response status line from manager is {}.",
                        httpResponse.getStatusLine());
                response.setState(Response.State.FAILED);
                response.setErrorDescription(respObj.getErrorMessage());
            } else {
                response.setId(respObj.getCommandId());
                response.setState(Response.State.COMPLETE);
            }
        } catch (Exception e) {
            LOG.error("Operate nodes failed, exception occurs.", e);
            response.setState(Response.State.FAILED);
            response.setErrorDescription("Operate nodes failed.");
        }

        return response;
    }
}
