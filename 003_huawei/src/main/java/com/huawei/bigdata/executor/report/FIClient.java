/*
 * Acts as a client for a cluster manager's REST API, rooted at a web URL derived from the
 * configured REST address. It fetches keytabs, removes and decommissions hosts, downloads and
 * unpacks client configuration, and reads hosts, components and command progress. It also creates
 * a "launcher-job" tenant in every cluster that lacks one. Most calls go through
 * FiManagerLogin.callWithHttpClient with a lambda around HttpManager, so that call's return type
 * follows the lambda: a body string or a whole HttpResponse. Asynchronous operations hand back a
 * manager command id, which queryManagerCommandProgress can poll until the command leaves
 * INPROGRESS.
 */
package com.huawei.bigdata.executor.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.huawei.bigdata.common.constant.FiConstant;
import com.huawei.bigdata.common.constant.FiRestConstant;
import com.huawei.bigdata.distribution.util.CrypterUtil;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.common.util.RegexUtil;
import com.huawei.bigdata.common.util.ShellUtil;
import com.huawei.bigdata.distribution.model.APIClusterTenant;
import com.huawei.bigdata.distribution.model.Cluster;
import com.huawei.bigdata.distribution.model.Tenant;
import com.huawei.bigdata.executor.bean.KeytabGenerateResponse;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.service.APIClientCreateResponse;
import com.huawei.bigdata.executor.service.CmdExecutor;
import com.huawei.bigdata.executor.service.Destination;
import com.huawei.bigdata.executor.service.FiClusterTailerListener;
import com.huawei.bigdata.executor.service.beans.APIAsyncResponse;
import com.huawei.bigdata.executor.service.beans.APIClientCreateRequest;
import com.huawei.bigdata.executor.service.beans.APIClientType;
import com.huawei.bigdata.executor.service.beans.APIHostOperateRequest;
import com.huawei.bigdata.executor.service.beans.APIHostRemoveRequest;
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
import com.huawei.bigdata.om.common.utils.InnerErrorException;
import com.huawei.bigdata.om.web.api.model.command.APICommand;
import com.huawei.bigdata.om.web.api.model.command.APICommandState;
import com.huawei.hadoop.om.rest.operation.HttpManager;
import com.jcraft.jsch.JSchException;

import io.netty.util.NetUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;

/**
 * Single shared instance with no mutable fields; every call reads configuration from
 * ServiceBrokerConfig at call time, so a changed REST address takes effect on the next request.
 */
public class FIClient implements FiRestConstant, FiConstant {
    private static final Logger LOG = LoggerFactory.getLogger(FIClient.class);

    /**
     * Holder-class idiom: the JVM initializes this nested class only when getFiClient first
     * touches it, so exactly one FIClient is built lazily without explicit locking.
     */
    private static class FIClientHolder {
        private static final FIClient FI_CLIENT = new FIClient();
    }

    /**
     * Private so that getFiClient is the only way to obtain an instance.
     */
    private FIClient() {

    }

    public static FIClient getFiClient() {
        return FIClientHolder.FI_CLIENT;
    }

    public String getWebUrl() {
        String webUrl = null;
        String fiRestAdder = ServiceBrokerConfig.getInstance().getFiRestAddr();
        if (null != fiRestAdder) {
            // Cutting at the last colon keeps IPv6 hosts intact, because only the trailing port is
            // removed; an address with no colon at all is kept whole.
            String tmpAdders = StringUtils.substringBeforeLast(fiRestAdder, ":");
            // IPv6 literals must be wrapped in brackets inside a URL, or the colons in the address
            // would be read as the port separator.
            if (!StringUtils.isEmpty(tmpAdders) && NetUtil.isValidIpV6Address(tmpAdders)) {
                StringBuilder ipV6Add = new StringBuilder();
                ipV6Add.append("[").append(tmpAdders).append("]");
                webUrl = String.format("https://%s:28443/web/", ipV6Add);
            } else if (!StringUtils.isEmpty(tmpAdders)) {
                webUrl = String.format("https://%s:28443/web/", tmpAdders);
            }

        }
        return webUrl;
    }

    /**
     * Asks the manager to export a keytab for one user and returns the file name it reports. The
     * caller either supplies its own HttpClient or lets FiManagerLogin provide one. A null
     * response returns an empty string, and so does a response that fails to parse.
     */
    public Object genUserKeytab(HttpClient client, String userName, boolean useCustomizedHttpClient) {
        String jsonContent = String.format("{\"users\": [\"%s\"]}", userName);
        // The whole concatenated string is passed to String.format, so the user name fills the
        // single %s in the path.
        String url = String.format(getWebUrl() + "api/v2/permission/users/%s/export_keytab", userName);
        String response = "";

        if (useCustomizedHttpClient) {
            response = FiManagerLogin.callWithHttpClient(httpClient -> HttpManager
                    .sendHttPostRequest(httpClient, url, jsonContent));
        } else {
            response = HttpManager.sendHttPostRequest(client, url, jsonContent);
        }
        if (null == response) {
            LOG.error("Generate keytab for user {} failed.", userName);
            return "";
        }
        LOG.info("genUserKeytab response:{}", response);
        String fileName = "";
        // A parse failure is only logged, so the method still returns the empty default name
        // rather than throwing.
        try {
            KeytabGenerateResponse keytabGenerateResponse = JsonUtils
                    .toJavaBean(response, KeytabGenerateResponse.class);
            fileName = keytabGenerateResponse.getFileName();
        } catch (Exception e) {
            LOG.error("Parse keytab genetate response failed.", e);
        }
        return fileName;
    }

    /**
     * Returns the negation of addFIUser's result for the user "knox"; the meaning of true
     * therefore depends on what addFIUser returns.
     */
    public boolean addKnoxUserAndCopyKrb5Conf(HttpClient client) {
        return !FiMngClient.getInstance().addFIUser(client, "knox");
    }

    public String getSudoExecutePath() {
        return EnvUtil.getSudoExecuteFilePath();
    }

    /**
     * True only when the cluster list call returned a non-null, non-empty list.
     */
    public boolean isManagerClusterExist() {
        List<Cluster> clusters = getClustersInfo();
        return null != clusters && !clusters.isEmpty();
    }

    /**
     * 获取所有配置
     */
    public Map<String, Object> getAllConf() {
        // Reads Fi_allconf.json from the classpath and turns it into a map. Any failure, including
        // a missing resource, is logged and returns null, so callers must handle a null map.
        Map<String, Object> allConfMap = null;
        try {
            String allConf = FileUtil
                    .readFile(FIClient.class.getClassLoader().getResource("Fi_allconf.json").getPath());
            allConfMap = JsonUtils.jsonToMap(allConf);
        } catch (Exception e) {
            LOG.error("get Fi_allconf.json failed!");
        }
        return allConfMap;
    }

    public boolean isTaskNode(Node node, String nodeGroup) {
        // a node is a task node if its host name contains "task" or it belongs to the given node group
        if (null == nodeGroup) {
            return node.getHostName().contains("task");
        }
        return node.getHostName().contains("task") || nodeGroup.equals(node.getNodeGroup());
    }

    /**
     * Removes the listed hosts through a DELETE on api/v2/hosts and returns a serialized Response.
     * A null request returns null, as does an empty node list or an IOException from
     * serialization.
     */
    public String scaleInHosts(ScaleInResquestBodyBean scaleInResquestBodyBean) {

        try {

            // Checking for empty input first means no password is decrypted and no request is sent
            // when there is nothing to remove.
            if (scaleInResquestBodyBean == null || CollectionUtils.isEmpty(scaleInResquestBodyBean.getNodeList())) {
                return null;
            }

            APIHostRemoveRequest apiHostRemoveRequest = new APIHostRemoveRequest();

            List<String> hostNames = scaleInResquestBodyBean.getNodeList().stream().map(SimpleNode::getHostName)
                    .collect(Collectors.toList());

            apiHostRemoveRequest.setHosts(hostNames);
            // The OS login is always the "omm" user, with the cluster default password decrypted
            // from configuration.
            apiHostRemoveRequest
                    .setOsPassword(CrypterUtil.decrypt(ServiceBrokerConfig.getInstance().getClusterOmmPwDefault()));
            apiHostRemoveRequest.setOsUserName("omm");
            apiHostRemoveRequest.setForceMode(scaleInResquestBodyBean.isForceScaleFlag());
            // Decommission is always requested; only the force flag comes from the caller.
            apiHostRemoveRequest.setAutoDecommission(true);

            String url = getWebUrl() + "api/v2/hosts";
            String requestStr = JsonUtils.toJsonString(apiHostRemoveRequest);

            String result = FiManagerLogin
                    .callWithHttpClient(httpClient -> HttpManager.sendHttpDeleteRequest(httpClient, url, requestStr));
            APIAsyncResponse apiAsync = JsonUtils.toJavaBean(result, APIAsyncResponse.class);
            Response response = new Response();
            // The manager signals failure through a non-empty error message. COMPLETE is set as
            // soon as the call returns with no such message, and the removal itself is left to the
            // async command whose id is stored.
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

    /**
     * Ignores every argument and always returns a new, empty map.
     */
    public Map<String, List<MetricDataBean>> getRealtimeMonitorDates(String metricName, String hosts,
            MetricNodeTypeEnum metricNodeType) {
        return new HashMap<>();
    }

    /**
     * Downloads the client configuration package from the manager and unpacks it locally.
     */
    public boolean downloadClientConfig() {
        // Both steps must succeed in order, because the untar step works on the archive the
        // download step created. Any exception thrown while untarring is logged and reported as
        // false.
        if (!downloadClientConfigs()) {
            LOG.error("Download Client configs failed");
            return false;
        }
        try {
            boolean untar = untarClientConfig();
            return untar;
        } catch (Exception e) {
            LOG.error("Error:", e);
            return false;
        }
    }

    /**
     * Runs the COMMNAD_UNTAR command on the local executor and reports the listener's verdict. The
     * empty Destination with port 0 is passed because the "local" executor is initialized with it.
     */
    private boolean untarClientConfig()
            throws IOException, JSchException, InterruptedException {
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

    /**
     * Uses "uname -p" to learn the processor architecture. An IOException gives an empty string,
     * which downloadClientConfigs treats as failure.
     */
    private String obtainPlatformInfo() {
        try {
            String platform = ShellUtil.runCommand("uname -p");
            LOG.info("platform is {}.", platform);
            return platform;
        } catch (IOException e) {
            LOG.error("Cann't get platform.", e);
            return "";
        }
    }

    /**
     * Gets the cluster list page and pulls out the text between ,"id": and ,"name":. For a body
     * containing ,"id":1,"name":"c1", the regex yields "1".
     */
    public String obtainClusterId() {
        String operationUrl = getWebUrl() + "clusters.do";
        LOG.info("operationUrl is : {}.", operationUrl);

        String response = FiManagerLogin
                .callWithHttpClient(httpClient -> HttpManager.sendHttpGetRequest(httpClient, operationUrl));
        LOG.info("response is {}.", response);
        String fiClusterId = RegexUtil.getRegexString(response, ",\"id\":(.*?)(?=,\"name\":)");
        LOG.info("fiClusterId:" + fiClusterId);
        return fiClusterId;
    }

    /**
     * Clears whatever sits at the client creation path before a new download; a failed delete is
     * only logged and the download still goes ahead.
     */
    private void cleanClientPath() {
        File file = new File(FiConstant.EXECUTOR_CLIENT_PATH);
        if (file.exists()) {
            try {
                FileUtils.deleteDirectory(file);
            } catch (Exception e) {
                LOG.error("Failed to delete.", e);
            }
        }
    }

    /**
     * Asks the manager to build a config-only client package for this machine's architecture under
     * EXECUTOR_CLIENT_PATH. Returns true once the manager answers without an error message.
     */
    private boolean downloadClientConfigs() {
        String platform = obtainPlatformInfo();
        if (StringUtils.isEmpty(platform)) {
            LOG.error("Can't get platform.");
            return false;
        }

        cleanClientPath();

        APIClientCreateRequest apiClientCreateRequest = new APIClientCreateRequest();
        apiClientCreateRequest.setClientType(APIClientType.CONFIG_ONLY);
        // Any platform string that does not contain "x86_64" selects the AArch64 package,
        // including architectures other than ARM.
        apiClientCreateRequest.setPlatform(
                platform.contains("x86_64") ? APIPlatform.REDHAT_X86_64.toValue() :
                        APIPlatform.REDHAT_AARCH_64.toValue());
        apiClientCreateRequest.setCreationPath(FiConstant.EXECUTOR_CLIENT_PATH);
        apiClientCreateRequest.setRetainOnServer(true);
        String json;
        try {
            json = JsonUtils.toJsonString(apiClientCreateRequest);
            LOG.info("json is {}", json);
        } catch (IOException e) {
            LOG.error("Parse apiClientCreateRequest ERROR", e);
            return false;
        }
        // The cluster id is fetched fresh on each download and placed directly into the create
        // URL.
        String fiClusterId = this.obtainClusterId();
        String operationUrl = String.format(getWebUrl() + "api/v2/clusters/%s/client/create", fiClusterId);
        LOG.info("operation url is:{}", operationUrl);
        String res = FiManagerLogin
                .callWithHttpClient(httpClient -> HttpManager.sendHttPostRequest(httpClient, operationUrl, json));
        LOG.info("res is {}.", res);
        APIClientCreateResponse clientResponse;
        try {
            clientResponse = JsonUtils.toJavaBean(res, APIClientCreateResponse.class);
        } catch (IOException e) {
            LOG.error("Parse clientResponse ERROR", e);
            return false;
        }
        // Success is judged only by an empty error message in the parsed body, not by an HTTP
        // status code.
        if (!StringUtils.isEmpty(clientResponse.getErrorMessage())) {
            LOG.info("download client config failed. Error code is {}, MSG is {}.", clientResponse.getErrorCode(),
                    clientResponse.getErrorMessage());
            return false;
        } else {
            LOG.info("download client config succeed. path is {}, name is {}.", clientResponse.getClientPath(),
                    clientResponse.getClientName());
        }
        return true;
    }

    /**
     * get all FI clusters
     */
    private List<Cluster> getClustersInfo() {
        // Returns the clusters parsed with Gson into a list of Cluster. An empty body after
        // stripping spaces returns null.
        String response = FiManagerLogin
                .callWithHttpClient(client -> HttpManager.sendHttpGetRequest(client, getWebUrl() + "api/v2/clusters"));
        LOG.info("get FI Clusters response:{}", response);
        // Every space is stripped from the body before the emptiness check, so a response of only
        // spaces also counts as a failure.
        response = response.replace(" ", "");
        if (response.isEmpty()) {
            LOG.error("Get FI Clusters failed!");
            return null;
        }
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(response, new TypeToken<ArrayList<Cluster>>() {
        }.getType());
    }

    /**
     * 获取集群的调度模式
     *
     * @param clusterId 集群ID
     * @return 调度模式
     */
    private String getSchedulerMode(String clusterId) {
        // Reads the schedulerMode field of the cluster's calc_resource/scheduler_mode response. A
        // missing field or a body that is not JSON throws; createAndModifyTenantForLauncher
        // catches that for each cluster.
        String response = FiManagerLogin.callWithHttpClient(
                httpClient -> HttpManager.sendHttpGetRequest(httpClient,
                        getWebUrl() + String.format("api/v2/clusters/%s/tenants/calc_resource/scheduler_mode",
                                clusterId)));
        LOG.info("get response:{}", response);
        response = response.replace(" ", "");

        return new JsonParser().parse(response).getAsJsonObject().get("schedulerMode").getAsString();
    }

    /**
     * Fills the calc resource for a capacity-scheduler cluster: one shared Yarn allocation with
     * capacity "10" and max capacity "30", all sent as strings.
     */
    private void constructCapacitySchedPostBody(Tenant tenant, Tenant.APITenantCalcResource catalogResource) {
        // Tenant's model classes are inner classes, so each one is created through the tenant
        // instance with tenant.new.
        Tenant.APITenantCapacitySchedulerModel capacitySchedulerProperties = tenant.new APITenantCapacitySchedulerModel();
        List<Tenant.APIResourcePoolCSAllocation> resourceAllocations = new ArrayList<>();
        Tenant.APIResourcePoolCSAllocation resourceAllocationOuter = tenant.new APIResourcePoolCSAllocation();
        Tenant.APIResourceCSAllocation resourceAllocation = tenant.new APIResourceCSAllocation();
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

    /**
     * Fills the calc resource for a superior-scheduler cluster: resource weight "20", minimum
     * percent "10", maximum percent "30", and every core, value and reserved field "0".
     */
    private void constructSuperiorSchedPostBody(Tenant tenant, Tenant.APITenantCalcResource catalogResource) {
        Tenant.APITenantSuperSchedulerModel superSchedulerProperties = tenant.new APITenantSuperSchedulerModel();
        List<Tenant.APIResourcePoolSSAllocation> resourceAllocations = new ArrayList<>();
        Tenant.APIResourcePoolSSAllocation resourceAllocationOuter = tenant.new APIResourcePoolSSAllocation();
        Tenant.APIResourceSSAllocation resourceAllocation = tenant.new APIResourceSSAllocation();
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
     * 创建launcher-job租户，返回租户ID，失败时返回null
     *
     * @param clusterId 集群ID
     * @param schedulerMode 调度模式
     * @return 租户ID
     */
    private String createTenantForLauncher(int clusterId, String schedulerMode) {
        // Builds the whole tenant body, POSTs it to the cluster's tenants endpoint and returns the
        // new tenant id. It returns null when the scheduler mode is unsupported, when the response
        // is empty and when the response contains an error code.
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
        // HDFS storage for the tenant is shared, rooted at /tenant/launcher-job, with a space
        // quota of "65536".
        catalogResource.setStoragePath("/tenant/launcher-job");
        catalogResource.setSpaceQuota(String.valueOf(65536));
        catalogResourceList.add(catalogResource);
        storageResource.setCatalogResources(catalogResourceList);
        storageResourceList.add(storageResource);

        Tenant.APITenantCalcResource calcResource = tenant.new APITenantCalcResource();
        // The mode is matched by substring here, while modifyQueueConfigForLauncher matches it
        // exactly, ignoring case. A mode that merely contains CAPACITY or SUPER creates the
        // tenant, but its queue config is not modified.
        if (schedulerMode.contains("CAPACITY")) {
            constructCapacitySchedPostBody(tenant, calcResource);
        } else if (schedulerMode.contains("SUPER")) {
            constructSuperiorSchedPostBody(tenant, calcResource);
        } else {
            // Returning here means an unsupported mode sends no request at all.
            return null;
        }

        // assemble storage and calc resources into the resource model
        resourceModel.setStorageResource(storageResourceList);
        resourceModel.setCalcResource(calcResource);
        tenant.setResourceModel(resourceModel);

        final String jsonContent = gson.toJson(tenant);
        String response = FiManagerLogin.callWithHttpClient(
                httpClient -> HttpManager.sendHttPostRequest(httpClient,
                        getWebUrl() + String.format("api/v2/clusters/%s/tenants", clusterId), jsonContent));
        LOG.info("createTenantForLauncher response:{}", response);
        if (response.isEmpty()) {
            LOG.error("Create tenant launcher-job failed!");
            return null;
        }
        response = response.replace(" ", "");
        // A body that mentions "errorCode" is treated as a failure without parsing it.
        if (response.contains("\"errorCode\"")) {
            return null;
        }
        Tenant.APITenantId apiTenantId = gson.fromJson(response, Tenant.APITenantId.class);
        return apiTenantId.getTenantId();
    }

    /**
     * Reads the superior-scheduler queue configs for one tenant and returns those of the first
     * queue in the page. It returns null when the body is empty after removing spaces.
     */
    private Tenant.APISSQueueConfig getSSQueueConfig(int clusterId, String tenantId) {
        String response = FiManagerLogin.callWithHttpClient(httpClient -> HttpManager.sendHttpGetRequest(httpClient,
                getWebUrl() + String.format(
                        "api/v2/clusters/%s/tenants/queue_config_by_page/super_scheduler?tenant_id=%s",
                        clusterId, tenantId)));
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

    /**
     * Read-modify-write: the config fetched by getSSQueueConfig is sent back whole, with only
     * maxMasterShare changed to "100". The response is only logged, so a rejected update goes
     * unnoticed by callers.
     */
    private void modifySSQueueConfig(int clusterId, String tenantId, Tenant.APISSQueueConfig queueConfig) {
        if (null == queueConfig) {
            LOG.error("Superior queue config is null.");
            return;
        }
        queueConfig.setMaxMasterShare(String.valueOf(100));
        Gson gson = new Gson();
        final String jsonContent = gson.toJson(queueConfig);
        String response = FiManagerLogin.callWithHttpClient(httpClient -> HttpManager.sendHttPutRequest(httpClient,
                getWebUrl() + String
                        .format("api/v2/clusters/%s/tenants/%s/queue_config/super_scheduler", clusterId, tenantId),
                jsonContent));
        LOG.info("Modify superior queue config response:{}", response);
    }

    /**
     * 获取租户在容量调度器下的队列配置
     *
     * @param clusterId 集群ID
     * @param tenantId 租户ID
     * @return 队列配置
     */
    private Tenant.APICSQueueConfig getCSQueueConfig(int clusterId, String tenantId) {
        // Uses the first queue of the capacity_scheduler page, the same way getSSQueueConfig reads
        // the superior scheduler.
        String response = FiManagerLogin.callWithHttpClient(httpClient -> HttpManager.sendHttpGetRequest(httpClient,
                getWebUrl() + String.format(
                        "api/v2/clusters/%s/tenants/queue_config_by_page/capacity_scheduler?tenant_id=%s",
                        clusterId, tenantId)));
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

    /**
     * Same round trip as modifySSQueueConfig, but the one field changed is
     * maximumAmResourcePercent, set to "1".
     */
    private void modifyCSQueueConfig(int clusterId, String tenantId, Tenant.APICSQueueConfig queueConfig) {
        if (null == queueConfig) {
            LOG.error("Capacity queue config is null.");
            return;
        }
        queueConfig.setMaximumAmResourcePercent(String.valueOf(1));
        Gson gson = new Gson();
        final String jsonContent = gson.toJson(queueConfig);
        String response = FiManagerLogin.callWithHttpClient(httpClient -> HttpManager.sendHttPutRequest(httpClient,
                getWebUrl() + String
                        .format("api/v2/clusters/%s/tenants/%s/queue_config/capacity_scheduler", clusterId, tenantId),
                jsonContent));
        LOG.info("Modify capacity queue config response:{}", response);
    }

    /**
     * Picks the getter and modifier pair that matches the scheduler mode, ignoring case. Any other
     * mode is only logged.
     */
    private void modifyQueueConfigForLauncher(int clusterId, String tenantId, String schedulerMode) {
        if ("SUPER".equalsIgnoreCase(schedulerMode)) {
            Tenant.APISSQueueConfig ssQueueConfig = getSSQueueConfig(clusterId, tenantId);
            modifySSQueueConfig(clusterId, tenantId, ssQueueConfig);
        } else if ("CAPACITY".equalsIgnoreCase(schedulerMode)) {
            Tenant.APICSQueueConfig csQueueConfig = getCSQueueConfig(clusterId, tenantId);
            modifyCSQueueConfig(clusterId, tenantId, csQueueConfig);
        } else {
            LOG.error("Scheduler mode {} is not supported.", schedulerMode);
        }
    }

    /**
     * The name check ignores case, so an existing "Launcher-Job" also counts as present and stops
     * a second tenant from being created.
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
     * get all tenants in all FI clusters
     */
    private List<APIClusterTenant> getAllTenants() {
        // Returns one entry per cluster, each holding that cluster's tenant list, fetched without
        // resource details. It returns null when the body is empty after removing spaces.
        String response = FiManagerLogin.callWithHttpClient(
                httpClient -> HttpManager.sendHttpGetRequest(httpClient,
                        getWebUrl() + String.format("api/v2/tenant/tenants?with_resources=false")));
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
     * 为FI的所有集群创建launcher租户
     */
    public void createAndModifyTenantForLauncher() {
        // Creates the launcher-job tenant in every cluster that lacks one. It returns early, doing
        // nothing, when either the cluster list or the tenant list is null or empty.
        LOG.info("Begin to create and modify launcher-job tenant.");

        List<Cluster> clusters = getClustersInfo();
        if (clusters == null || clusters.size() == 0) {
            return;
        }

        List<APIClusterTenant> allTenants = getAllTenants();
        if (allTenants == null || allTenants.size() == 0) {
            return;
        }

        // Indexes tenants by cluster id for lookups inside the loop. If one cluster id appears
        // twice, the later entry replaces the earlier one.
        Map<Integer, List<Tenant>> clusterTenantMap = new HashMap<>();
        for (APIClusterTenant tenant : allTenants) {
            clusterTenantMap.put(tenant.getClusterId(), tenant.getTenants());
        }

        for (Cluster cluster : clusters) {
            LOG.debug("Begin to create and modify launcher-job tenant for cluster " + cluster.getId());
            // Each cluster runs inside its own try block, and any Throwable is logged. One
            // cluster's failure therefore does not stop the clusters after it.
            try {
                int clusterId = cluster.getId();
                List<Tenant> tenants = clusterTenantMap.get(clusterId);
                if (isLauncherTenantExist(tenants)) {
                    LOG.info("The launcher-job tenant is exist in cluster " + cluster.getId());
                    continue;
                }
                // The mode is read before creating the tenant because it decides the calc-resource
                // body. It is passed on again afterwards so the queue update uses the matching
                // endpoint.
                String schedulerMode = getSchedulerMode(String.valueOf(clusterId));
                LOG.info("Current scheduler mode is:" + schedulerMode);
                String tenantId = createTenantForLauncher(clusterId, schedulerMode);
                if (StringUtils.isEmpty(tenantId)) {
                    continue;
                }
                // Runs only after a tenant id comes back, because both queue-config URLs need it.
                modifyQueueConfigForLauncher(clusterId, tenantId, schedulerMode);
            } catch (Throwable e) {
                LOG.error("Create and modify launcher-job tenant failed.", e);
            }

        }
        LOG.info("End to create and modify launcher-job tenant.");
    }

    /**
     * Only "core_node_default_group" maps to "core"; every other value, null included, maps to
     * "master". For example, ("core_node_default_group", true) gives
     * "?hostName=core&includeInstances=true".
     */
    public String getHostParam(String nodegroup, boolean includeInstances) {
        String hostname;
        if ("core_node_default_group".equals(nodegroup)){
            hostname = "core";
        }else{
            hostname = "master";
        }
        return String
                .format(Locale.getDefault(), "?hostName=%s&includeInstances=%s",
                        hostname, includeInstances);
    }

    public String getHdfsAddr() {
        return ServiceBrokerConfig.getInstance().getFiHdfsRestAddr();
    }

    /**
     * Rewrites each node's HA status in place; values other than "1" and "2" are left untouched.
     */
    public void calculateNodeHaStatus(List<Node> nodes) {
        for (Node node : nodes) {
            //get nodes haStatus,for fi: 1表示主，2表示备
            if ("1".equals(node.getOmsHaStatus())) {
                node.setOmsHaStatus("master");
            }
            if ("2".equals(node.getOmsHaStatus())) {
                node.setOmsHaStatus("slave");
            }
        }
    }

    public String getUpdateClusterUrl(String urlPrefix, int clusterId) {
        return String.format(Locale.getDefault(), "%ssetup/cluster/update/cloud/%s.do", urlPrefix, clusterId);
    }

    /**
     * Fills in default credentials before handing the JSON on to FiMngClient.forceDeleteHost.
     */
    public String forceDeleteHost(String paramsJson) {
        if (!StringUtils.isEmpty(paramsJson)) {
            try {
                Map<String, Object> params = JsonUtils.jsonToMap(paramsJson);
                // If either field is missing or empty, both are replaced together: the user
                // becomes "omm" and the password becomes the decrypted default.
                if (ObjectUtils.isEmpty(params.get("userName")) || ObjectUtils.isEmpty(params.get("password"))) {
                    params.put("userName", "omm");
                    params.put("password",
                            CrypterUtil.decrypt(ServiceBrokerConfig.getInstance().getClusterOmmPwDefault()));
                    paramsJson = JsonUtils.toJsonString(params);
                }
            } catch (IOException e) {
                LOG.error("filling params to delete node error", e);
            }
        }
        return FiMngClient.getInstance().forceDeleteHost(paramsJson);
    }

    /**
     * Fetches one host as an HttpResponse so the status code can be checked. Any status other than
     * 200, or a missing status line, throws InnerErrorException. IOExceptions are logged and
     * rethrown.
     */
    public ApiHost getHostInfo(String hostName) throws Exception {

        try {
            HttpResponse httpResponse = FiManagerLogin.callWithHttpClient(httpClient -> {
                return HttpManager.sendHttpGetRequestForResponse(httpClient,
                        getWebUrl() + String.format("api/v2/hosts/%s", hostName));
            });

            // The body is parsed before the status check so the manager's error code and message
            // can go into the log on failure.
            ApiHost apiHost = JsonUtils
                    .toJavaBean(EntityUtils.toString(httpResponse.getEntity()), ApiHost.class);
            if (null == httpResponse.getStatusLine() || HttpStatus.SC_OK != httpResponse.getStatusLine()
                    .getStatusCode()) {
                //log error and throw innerError
                LOG.error("Get host info of {} failed, error code is {}, error message is {}", hostName,
                        apiHost.getErrorCode(), apiHost.getErrorMessage());
                throw new InnerErrorException(
                        String.format(Locale.getDefault(), "Get host info of %s failed!", hostName));
            }
            return apiHost;

        } catch (IOException e) {
            LOG.error("Get host info of {} failed!", hostName, e);
            throw e;
        }

    }

    /**
     * Mirrors getHostInfo for the component list. On failure, the manager's error code and message
     * are also placed in the exception text.
     */
    public ApiComponents getComponents() throws Exception {
        try {
            HttpResponse httpResponse = FiManagerLogin.callWithHttpClient(httpClient -> {
                return HttpManager.sendHttpGetRequestForResponse(httpClient, getWebUrl() + "api/v2/components");
            });

            ApiComponents components = JsonUtils
                    .toJavaBean(EntityUtils.toString(httpResponse.getEntity()), ApiComponents.class);
            if (null == httpResponse.getStatusLine() || HttpStatus.SC_OK != httpResponse.getStatusLine()
                    .getStatusCode()) {
                //log error and throw innerError
                LOG.error("Get components failed, error code is {}, error message is {}", components.getErrorCode(),
                        components.getErrorMessage());
                throw new InnerErrorException(String.format(Locale.getDefault(),
                        "Get components info failed! Error code is %s, error message is %s", components.getErrorCode(),
                        components.getErrorMessage()));
            }

            return components;

        } catch (IOException e) {
            LOG.error("Get components failed!", e);
            throw e;
        }
    }

    /**
     * Uses find() with a pattern that needs "master1" followed by four ASCII letters, so a name
     * such as "node-master1abcd-x" matches while "master1" alone does not.
     */
    public boolean isMaster1(String hostName) {
        Pattern pattern = Pattern.compile("^*master1[A-Za-z]{4}.*$");

        Matcher matcher = pattern.matcher(hostName);
        return matcher.find();
    }

    /**
     * Same as isMaster1, but for "master2".
     */
    public boolean isMaster2(String hostName) {
        Pattern pattern = Pattern.compile("^*master2[A-Za-z]{4}.*$");

        Matcher matcher = pattern.matcher(hostName);
        return matcher.find();
    }

    public String getYarnReamerAdder() {
        return ServiceBrokerConfig.getInstance().getFiYarnResmgrAddr();
    }

    /**
     * Blocks until the command leaves INPROGRESS, with no timeout. SUCCESS maps to COMPLETE and
     * every other state maps to FAILED. A null poll result waits 3 milliseconds before polling
     * again. An interrupt returns FAILED. Any other exception is logged and the loop polls again.
     */
    public Response queryManagerCommandProgress(String commandId) {
        LOG.info("Querying Command {} Progress.", commandId);
        // Starts as an empty, non-null object so the catch block below can call getName() even if
        // the very first poll throws.
        APICommand apiCommand  = new APICommand();
        while (true) {
            try {
                apiCommand = getCommandProcess(commandId);
                if(null == apiCommand) {
                    Thread.sleep(3L);
                    continue;
                }

                APICommandState apiCommandState = apiCommand.getState();

                switch (apiCommandState) {
                    case INPROGRESS:
                        continue;
                    case SUCCESS:
                        LOG.info("command {} is successful.", commandId);
                        return new Response(Response.State.COMPLETE);
                    default:
                        return new Response(Response.State.FAILED);
                }

            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                LOG.error("Interrupted while querying command {} progress.", commandId);
                return new Response(Response.State.FAILED);
            } catch (Exception e) {
                LOG.error("Failed to query {} task,command id {}. Try again.",
                        apiCommand.getName() , commandId);
            }
        }
    }

    /**
     * Fills the command id into the api/v2/commands/%s path through FiMngClient and maps the body
     * quietly to APICommand. A null result is what the polling loop treats as not yet available.
     */
    public APICommand getCommandProcess(String commandId) {
        String progressString = FiMngClient.getInstance().queryProgress("api/v2/commands/%s",commandId);
        return JsonUtils.toJavaBeanQuietly(progressString, APICommand.class);
    }

    /**
     * Wraps the request's nodes in an APIHostOperateRequest and posts it to the decommission
     * command endpoint. The returned Response carries the async command id on acceptance.
     */
    public Response decommissionNodes(NodeOperateRequest nodeDecommissionRequest) {

        LOG.info("Begin to decommission nodes, nodeDecommissionRequest={}.",
                nodeDecommissionRequest.toString());

        APIHostOperateRequest apiHostDecommissionRequest = new APIHostOperateRequest(nodeDecommissionRequest.getNodes());

        return obtainHttpResponse(apiHostDecommissionRequest, "api/v2/hosts/commands/decommission");

    }

    /**
     * Same as decommissionNodes, but posts to the recommission endpoint.
     */
    public Response recommissionNodes(NodeOperateRequest nodeRecommissionRequest) {
        LOG.info("Begin to recommission nodes, nodeRecommissionRequest={}.",
                nodeRecommissionRequest.toString());
        APIHostOperateRequest apiHostRecommissionRequest = new APIHostOperateRequest(nodeRecommissionRequest.getNodes());

        return obtainHttpResponse(apiHostRecommissionRequest, "api/v2/hosts/commands/recommission");

    }

    /**
     * Posts the serialized request to the given path under the web URL and turns the result into a
     * Response. Every failure becomes FAILED with a description instead of an exception.
     */
    private Response obtainHttpResponse(APIHostOperateRequest apiHostRequest, String httpURL) {
        Response response = new Response();
        try {
            String requestBodyStr = JsonUtils.toJsonString(apiHostRequest);
            HttpResponse httpResponse = FiManagerLogin.callWithHttpClient(
                    httpClient -> HttpManager
                            .sendHttpPostRequest(httpClient, getWebUrl() + httpURL, requestBodyStr));
            if (null == httpResponse || null == httpResponse.getStatusLine()) {
                //fail
                response.setState(Response.State.FAILED);
                response.setErrorDescription("Response is empty.");
                return response;
            }

            APIAsyncResponse respObj = JsonUtils
                    .toJavaBeanQuietly(EntityUtils.toString(httpResponse.getEntity()), APIAsyncResponse.class);

            // Only 202 Accepted counts as success, because these commands run asynchronously. Any
            // other status, 200 included, is reported as FAILED with the manager's error message.
            if (null != httpResponse.getStatusLine()
                    && HttpStatus.SC_ACCEPTED == httpResponse.getStatusLine().getStatusCode()) {
                response.setId(respObj.getCommandId());
                response.setState(Response.State.COMPLETE);
            } else {
                //if error occur, set fail
                LOG.error("Operate nodes failed, response status line from manager is {}.",
                        httpResponse.getStatusLine());
                response.setState(Response.State.FAILED);
                response.setErrorDescription(respObj.getErrorMessage());
            }

        } catch (IOException e) {
            LOG.error("Operate nodes failed, error to transfer apiHostRequest to string.", e);
            response.setState(Response.State.FAILED);
            response.setErrorDescription("Operate nodes failed.");
        } catch (Exception e) {
            LOG.error("Recommission nodes failed, exception occurs.", e);
            response.setState(Response.State.FAILED);
            response.setErrorDescription("Operate nodes failed.");
        }

        return response;

    }

}
